/*
 * Base for handlers that run work on the connection held by JUMPManager. Subclasses implement
 * monitor and cancelMonitor as start and stop hooks.
 */
package com.galnovex.sns.im.core.manager;

import com.galnovex.sns.im.core.JUMPManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.sollazo.JUMPConnection;

public abstract class PacketHandler {

    /**
     * Fetches the connection again on every call and fails fast with an unchecked exception once
     * the manager no longer holds one.
     */
    public JUMPConnection getConnect() {
        JUMPConnection connection = JUMPManager.getInstance().getConnection();
        if (connection == null) {
            throw new RuntimeException("尝试使用一个已被回收的连接");
        }
        return connection;
    }

    /**
     * Delegates to the connection's own scheduler, so it throws the same RuntimeException when no
     * connection exists.
     */
    protected ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        JUMPConnection connection = getConnect();
        return connection.schedule(task, delay, unit);
    }

    public abstract void monitor();

    public abstract void cancelMonitor();
}
