/*
 * Builds named fixed-size executors for the SDK.
 */
package com.galnovex.sns.im.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    /**
     * A pool whose threads are named after it. It runs at most the larger of the two sizes of
     * tasks at once; more wait in order in an unbounded queue, so a pool of size 1 runs its tasks
     * one at a time in order. Idle threads end after a minute.
     */
    public static ExecutorService newThreadPool(final String name, int coreSize, int maxSize) {
        // Example: (0, 9) gives 9 and (0, 0) gives 1, so a pool never has zero threads.
        int size = Math.max(1, Math.max(coreSize, maxSize));
        // Core and maximum are the same size because, with an unbounded queue, a
        // ThreadPoolExecutor never grows beyond its core threads.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // Threads are numbered from 1 within each pool, e.g. CommonThreadPoolExecutor-1,
                // so they can be told apart in thread dumps.
                return new Thread(runnable, name + "-" + count.incrementAndGet());
            }
        });
        // Without this, the core threads (which here are all the threads) would stay alive forever
        // once started.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
