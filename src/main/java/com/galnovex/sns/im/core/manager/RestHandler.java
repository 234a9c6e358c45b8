/*
 * Gives every REST handler subclass one executor, built once when the class loads and shared by
 * all of them.
 */
package com.galnovex.sns.im.core.manager;

import com.galnovex.sns.im.util.ThreadPoolManager;

import java.util.concurrent.ExecutorService;

/**
 * Base of the handlers that call the REST API; they share one pool for work that must leave the
 * calling thread.
 */
public abstract class RestHandler {

    private static final ExecutorService pool = ThreadPoolManager.newThreadPool(RestHandler.class.getSimpleName(), 0, 4);

    /**
     * Every instance returns the same static pool, so work submitted from any handler competes for
     * the same threads.
     */
    public ExecutorService getPool() {
        return pool;
    }
}
