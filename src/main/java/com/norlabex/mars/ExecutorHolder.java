package com.norlabex.mars;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application's executors. Database writes go through the single serial thread, so they run
 * one at a time and in order; network and other background work share a small pool; UI work is
 * posted to the main thread.
 */
public class ExecutorHolder {

    /** One background thread; tasks run in submission order. */
    public final Executor serialExecutor;

    /** Disk work; the same serial thread as serialExecutor. */
    public final Executor diskIO;

    /** Pool for network and other background work. */
    public final Executor executor;

    /** The background pool under the name some callers use. */
    public final Executor ioExecutor;

    /** The background pool under the name some callers use. */
    public final Executor backgroundExecutor;

    /** Posts to the main thread. */
    public final Executor mainExecutor;

    public ExecutorHolder() {
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }

    public ExecutorHolder(Executor serial, Executor pool, Executor main) {
        this.serialExecutor = serial;
        this.diskIO = serial;
        this.executor = pool;
        this.ioExecutor = pool;
        this.backgroundExecutor = pool;
        this.mainExecutor = main;
    }

    /** Runs each command on the main looper. */
    public static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            mainThreadHandler.post(command);
        }
    }
}
