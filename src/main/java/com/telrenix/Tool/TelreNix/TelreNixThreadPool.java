/*
 * Lazily creates one shared holder of two executors and hands tasks to them: a fixed pool for long
 * work and a cached pool for short tasks. Destroy stops both pools and drops the holder, so the
 * next getThreadPool call builds fresh pools.
 */
package com.telrenix.Tool.TelreNix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two pools: a fixed one for long start-up and upload work, a cached one for short tasks.
 */
public class TelreNixThreadPool {
    private static TelreNixThreadPool instance;

    private ExecutorService fixedThreadPool;
    private ExecutorService cachedThreadPool;

    private TelreNixThreadPool() {
        // Pool size is the processor count plus one, e.g. 8 cores give 9 threads; further tasks
        // wait in the queue.
        fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    public static synchronized TelreNixThreadPool getThreadPool() {
        if (instance == null) {
            instance = new TelreNixThreadPool();
        }
        return instance;
    }

    public void addFixedTask(Runnable task) {
        fixedThreadPool.execute(task);
    }

    public void addCachedTask(Runnable task) {
        cachedThreadPool.execute(task);
    }

    public static synchronized void Destroy() {
        if (instance != null) {
            // shutdownNow interrupts running tasks and drops queued ones; callers must fetch
            // getThreadPool again afterwards, since the old instance's pools no longer accept
            // tasks.
            instance.fixedThreadPool.shutdownNow();
            instance.cachedThreadPool.shutdownNow();
            instance = null;
        }
    }
}
