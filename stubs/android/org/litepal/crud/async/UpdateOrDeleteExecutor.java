/*
 * Stand-in for LitePal, which is not served: a small working replacement over Android's SQLite with
 * the members the app calls. Tables come from the classes that assets/litepal.xml maps, named after
 * the class, with a column per field (text for strings, integers for numbers and for booleans as 0
 * and 1) and "id" as the key.
 */
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

/** Runs an update on a background thread and reports the rows affected on the main thread. */
public class UpdateOrDeleteExecutor {

    private final Callable<Integer> update;

    public UpdateOrDeleteExecutor(Callable<Integer> update) {
        this.update = update;
    }

    public void listen(final UpdateOrDeleteCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                int rows;
                try {
                    rows = update.call();
                } catch (Exception e) {
                    rows = 0;
                }
                final int rowsAffected = rows;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(rowsAffected);
                    }
                });
            }
        }.start();
    }
}
