/*
 * Moves blocking work to one shared daemon thread and delivers each result on the main thread, so
 * callbacks can touch views.
 */
package com.google.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Runs work off the main thread: execute runs the work on one shared background thread and hands its
 * result to then on the main looper.
 */
public class BackgroundRunner {
    private static final BackgroundRunner instance = new BackgroundRunner();

    /**
     * The single thread runs tasks one at a time in submission order; as a daemon it does not keep
     * the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BackgroundRunner");
        t.setDaemon(true);
        return t;
    });

    public static BackgroundRunner getInstance() {
        return instance;
    }

    /**
     * Work that throws is logged, and then gets null.
     */
    public <T> void execute(Callable<T> work, Consumer<T> then) {
        executor.execute(() -> {
            T result = null;
            try {
                result = work.call();
            } catch (Exception e) {
                AppRegistry.getInstance().getLogger().logError("BackgroundRunner", "background work failed: " + e.getMessage(), e);
            }
            final T r = result;
            // The callback is posted to the main looper, so then runs on the UI thread even when
            // the result is null.
            new Handler(Looper.getMainLooper()).post(() -> then.accept(r));
        });
    }
}
