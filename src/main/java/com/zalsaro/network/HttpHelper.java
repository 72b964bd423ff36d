/*
 * Sends one form-encoded POST per request call on a new thread and reports back on the main
 * thread. request parses the body as JSON; if anything throws, it builds a failure answer with
 * state -1 instead. State 0 then goes to onHttpSuccess, any other value goes to onHttpFailure, and
 * onHttpFinish follows either. The requestCode given at construction is passed to every callback,
 * so one listener can tell its calls apart.
 */
package com.zalsaro.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs a request's parameters form-encoded on a background thread and answers on the main thread.
 */
public class HttpHelper {

    public interface HttpListener {
        void onHttpSuccess(JsonObject json, int requestCode);

        boolean onHttpFailure(JsonObject json, int requestCode, boolean fromCache);

        boolean onHttpFinish(int requestCode);
    }

    private final int requestCode;
    private final Context context;

    public HttpHelper(Context context) {
        // Requests made through this constructor report request code 0.
        this(0, context);
    }

    public HttpHelper(int requestCode, Context context) {
        this.requestCode = requestCode;
        this.context = context;
    }

    public void request(final UrlHelper urlHelper, final HttpListener listener) {
        // The handler is created on the calling thread but bound to the main looper, so listener
        // callbacks run on the UI thread whichever thread calls request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                JsonObject answer;
                try {
                    answer = new JsonObject(new JSONObject(post(urlHelper)));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, from a refused connection to a body that is not JSON, becomes a
                    // state -1 answer carrying a msg, so the listener handles it the same way as a
                    // server error.
                    answer = failure("网络连接失败");
                }
                final JsonObject json = answer;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // State 0 means success, and any other state, including the -1 built here,
                        // means failure. fromCache is false because this path does not serve
                        // cached answers.
                        if (json.getInt("state") == 0) {
                            listener.onHttpSuccess(json, requestCode);
                        } else {
                            listener.onHttpFailure(json, requestCode, false);
                        }
                        listener.onHttpFinish(requestCode);
                    }
                });
            }
        }.start();
    }

    private String post(UrlHelper urlHelper) throws Exception {
        StringBuilder body = new StringBuilder();
        // Example: params a="x y" and b=null give the body a=x+y&b=, with the pairs in the map's
        // iteration order.
        for (Map.Entry<String, String> param : urlHelper.getParams().entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(urlHelper.getUrl(context)).openConnection();
        // Connecting and reading each give up after 10 seconds and throw into the catch in
        // request.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and its stream closed before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] chunk = new byte[4096];
            // Copies the body in 4 KB chunks until read reports the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        } finally {
            // Disconnects in finally, so the connection is released even if reading fails.
            connection.disconnect();
        }
        return buffer.toString("UTF-8");
    }

    private static JsonObject failure(String msg) {
        try {
            // JSONException is wrapped in an unchecked exception, so callers need no catch.
            return new JsonObject(new JSONObject().put("state", -1).put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
