/*
 * Keeps one PingManager per connection and drives pings through that connection's scheduler:
 * setPingInterval schedules one pingServer run, which sends a PingPacket through a collector,
 * waits for its reply and reports the outcome to every registered listener. Nothing repeats by
 * itself; the next ping happens only when setPingInterval is called again. Weak references let an
 * unused connection be collected together with its manager.
 */
package org.sollazo;

import com.galnovex.uap.sns.protocol.packet.PingPacket;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keep-alive of one connection: each {@link #setPingInterval} arms one ping after that many
 * seconds (-1 disarms it). The ping waits the reply timeout for the server's answer and tells every
 * {@link PingFailedListener} whether it came; a ping on a closed connection fails. The listener
 * arms the next ping.
 */
public class PingManager {

    /**
     * Weak keys let an unused connection be collected; each manager refers back to its connection
     * only weakly, so the value does not keep its key alive.
     */
    private static final Map<JUMPConnection, PingManager> INSTANCES = new WeakHashMap<JUMPConnection, PingManager>();

    private final WeakReference<JUMPConnection> connection;
    private final Set<PingFailedListener> pingListeners = new CopyOnWriteArraySet<PingFailedListener>();
    /**
     * At most one pending ping; guarded by this manager's lock in setPingInterval.
     */
    private ScheduledFuture<?> nextPing;

    private PingManager(JUMPConnection connection) {
        this.connection = new WeakReference<JUMPConnection>(connection);
    }

    public static synchronized PingManager getInstanceFor(JUMPConnection connection) {
        // Locked on the class, so concurrent callers for one connection always get the same
        // manager.
        PingManager manager = INSTANCES.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            INSTANCES.put(connection, manager);
        }
        return manager;
    }

    public synchronized void setPingInterval(int seconds) {
        if (nextPing != null) {
            // false lets a ping that is already running finish; only one that has not started is
            // stopped.
            nextPing.cancel(false);
            nextPing = null;
        }
        JUMPConnection current = connection.get();
        // Zero and negative values only cancel; with 60, one ping runs 60 seconds from now.
        if (seconds > 0 && current != null) {
            nextPing = current.schedule(new Runnable() {
                @Override
                public void run() {
                    pingServer();
                }
            }, seconds, TimeUnit.SECONDS);
        }
    }

    public void registerPingListener(PingFailedListener listener) {
        pingListeners.add(listener);
    }

    public void clearPingListener() {
        // Removes every listener, including ones registered by other callers.
        pingListeners.clear();
    }

    private void pingServer() {
        JUMPConnection current = connection.get();
        // The connection may have been collected since the ping was scheduled; then nothing is
        // sent and no listener is told.
        if (current == null) {
            return;
        }
        boolean answered;
        try {
            // Blocks the scheduler thread for up to the reply timeout, 5000 ms by default, so
            // other scheduled jobs wait behind it.
            current.createPacketCollectorAndSend(new PingPacket()).nextResultOrThrow();
            answered = true;
        } catch (JUMPException e) {
            answered = false;
        }
        // Listeners run on the scheduler thread after the wait, without the manager's lock held,
        // so one may call setPingInterval here to arm the next ping.
        for (PingFailedListener listener : pingListeners) {
            if (answered) {
                listener.pingSuccess();
            } else {
                listener.pingFailed();
            }
        }
    }
}
