package com.zalsaro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * An HTTP fake of the API on api_base_url's port: it records each API request (a POST) and sends the
 * answer set for its path; images (GETs) get that answer too.
 */
public class FakeApi extends ExternalResource {

    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Request(String path, String body) {
            this.path = path;
            // Splits on & and then on the first =, so "a=b%3D&c" gives a mapped to "b=", while a
            // pair without =, or an empty body, adds nothing.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
        }
    }

    /**
     * Copy-on-write because the server's thread appends while the test thread reads.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new HashMap<>();
    private HttpServer server;

    @Override
    protected void before() throws IOException {
        // The port must match the one in api_base_url and in the image URLs the tests use.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    protected void after() {
        server.stop(0);
    }

    public void answer(String path, String json) {
        answers.put(path, json);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            requests.add(new Request(exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        // A path with no answer gets state 1, so the app sees a failed call rather than no reply.
        String answer = answers.getOrDefault(exchange.getRequestURI().getPath(), "{\"state\":1,\"msg\":\"unknown\"}");
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        // 100 rounds of 50 ms make the five seconds; if the condition never holds the loop just
        // ends, leaving the test's own assertions to fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
