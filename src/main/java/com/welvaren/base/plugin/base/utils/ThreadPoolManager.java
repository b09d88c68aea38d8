/*
 * One cached pool for all background work: threads are made as needed, idle ones are reused, and
 * all are named welvaren-pool.
 */
package com.welvaren.base.plugin.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background pool (daemon threads, so they never hold the process).
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "welvaren-pool");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once and starts a new thread when none is idle.
     */
    public void execute(Runnable r) {
        mPool.execute(r);
    }
}
