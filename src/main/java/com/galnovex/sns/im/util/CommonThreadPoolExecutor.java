/*
 * Both methods lock the class, so two threads can't each create a pool. Tasks queued before
 * destroy() still run, since shutdown() does not cancel them.
 */
package com.galnovex.sns.im.util;

import java.util.concurrent.ExecutorService;

/**
 * The SDK's shared worker pool. destroy() shuts it down; the next getInstance() makes a new one.
 */
public class CommonThreadPoolExecutor {

    private static ExecutorService instance;

    public static synchronized ExecutorService getInstance() {
        if (instance == null) {
            // newThreadPool raises the core size of 0 to the maximum, so on 4 processors the pool
            // runs up to 9 threads.
            instance = ThreadPoolManager.newThreadPool(CommonThreadPoolExecutor.class.getSimpleName(), 0,
                    Runtime.getRuntime().availableProcessors() * 2 + 1);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }
}
