package com.valnero.lpa.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one background executor shared by the channels, LPAManager and the screens. A cached pool,
 * so a task that waits for a callback delivered on this executor (the OMAPI service connects
 * through it) never blocks that callback.
 */
public class ThreadManager {
    private static ExecutorService executor;

    public static synchronized ExecutorService initExceutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                private int count = 0;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "lpa-worker-" + (++count));
                    // Idle workers must not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }
}
