/*
 * Base of a JUMP client connection: subclasses do the network work (connect, log-in, sending) and
 * feed each received packet to processPacket, which gives it to reply collectors on the calling
 * thread and to filtered packet listeners through a single-thread executor. A request and its
 * reply go through createPacketCollectorAndSend, then PacketCollector.nextResultOrThrow, which
 * unregisters the collector again. Subclasses call the callConnection methods to tell connection
 * listeners about state changes, and PingManager uses schedule for timed pings. The listener and
 * collector sets are concurrent, so registration may change while packets are dispatched.
 */
package org.sollazo;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

import org.sollazo.filter.JumpIdFilter;
import org.sollazo.filter.JumpPacketFilter;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A connection to the JUMP server: log-in, sending, request/reply through collectors, packet
 * and connection listeners, and a scheduler for timed jobs. Received packets reach the
 * collectors at once and the packet listeners in order on one listener thread, so a listener may
 * wait for a reply itself. The threads end when idle.
 */
public abstract class JUMPConnection {

    private static final Logger LOGGER = Logger.getLogger(JUMPConnection.class.getName());

    protected final ConnectionConfiguration config;

    /**
     * Copy-on-write: each loop iterates a snapshot, so a listener may add or remove itself inside
     * a callback without a ConcurrentModificationException; a listener added twice is kept once.
     */
    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
    /**
     * A collector removes itself from this set while processPacket may be iterating it; the
     * copy-on-write snapshot makes that harmless.
     */
    private final Set<PacketCollector> collectors = new CopyOnWriteArraySet<PacketCollector>();
    /**
     * Keyed by listener, so adding the same listener again replaces its filter instead of
     * registering it twice; ConcurrentHashMap rejects null keys, so a null listener throws
     * NullPointerException.
     */
    private final Map<PacketListener, JumpPacketFilter> packetListeners = new ConcurrentHashMap<PacketListener, JumpPacketFilter>();

    /**
     * One daemon thread runs scheduled jobs in time order, and a daemon thread does not keep the
     * JVM alive.
     */
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, daemon("JUMP scheduler"));
    /**
     * One thread and an unbounded queue: listener tasks run one at a time in the order packets
     * arrived, and execute never rejects a task for lack of room.
     */
    private final ThreadPoolExecutor listenerExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), daemon("JUMP listener"));

    protected JUMPConnection(ConnectionConfiguration config) {
        this.config = config;
        // The keep-alive must be set before allowCoreThreadTimeOut, which throws
        // IllegalArgumentException while it is zero; after 30 idle seconds the threads end, and
        // the next task starts a new one.
        scheduler.setKeepAliveTime(30, TimeUnit.SECONDS);
        scheduler.allowCoreThreadTimeOut(true);
        listenerExecutor.allowCoreThreadTimeOut(true);
    }

    public abstract void connect() throws IOException;

    public abstract void login(String user, String token, String resource) throws JUMPException;

    public abstract void loginAnonymously() throws JUMPException;

    public abstract void disconnect() throws JUMPException.NotConnectedException;

    public abstract boolean isConnected();

    public abstract boolean isAuthenticated();

    /**
     * The full JID the log-in bound, or null before it.
     */
    public abstract String getUser();

    public abstract void sendPacket(JumpPacket packet) throws JUMPException.NotConnectedException;

    /**
     * Sends the request with a collector waiting for the packets that carry its id.
     */
    public PacketCollector createPacketCollectorAndSend(JumpPacket packet) throws JUMPException.NotConnectedException {
        // Only a BasicJumpPacket has an id; for any other packet the filter is built with null,
        // and what that matches is up to JumpIdFilter.
        String id = packet instanceof BasicJumpPacket ? ((BasicJumpPacket) packet).getId() : null;
        PacketCollector collector = new PacketCollector(this, new JumpIdFilter(id));
        // Registered before sending, so a reply that arrives before sendPacket returns is still
        // caught.
        collectors.add(collector);
        try {
            sendPacket(packet);
        } catch (JUMPException.NotConnectedException e) {
            // On a send failure the collector is removed so it does not stay in the set, and the
            // caller still gets the exception.
            removePacketCollector(collector);
            throw e;
        }
        return collector;
    }

    /**
     * Package-private: PacketCollector calls it once its wait ends.
     */
    void removePacketCollector(PacketCollector collector) {
        collectors.remove(collector);
    }

    public void addPacketListener(PacketListener listener, JumpPacketFilter filter) {
        // A null filter becomes one that accepts every packet, so a listener added without a
        // filter gets all packets.
        packetListeners.put(listener, filter != null ? filter : new JumpPacketFilter() {
            @Override
            public boolean accept(JumpPacket packet) {
                return true;
            }
        });
    }

    public void removePacketListener(PacketListener listener) {
        packetListeners.remove(listener);
    }

    /**
     * Null is ignored, and a listener already in the set is not added twice.
     */
    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // Runs on the single scheduler thread, so a slow job delays the others; the returned
        // future lets callers cancel, as PingManager does.
        return scheduler.schedule(command, delay, unit);
    }

    /**
     * Hands a received packet to the collectors, then to the packet listeners it passes.
     */
    protected void processPacket(final JumpPacket packet) {
        // Collectors run on the caller's thread before any listener is queued, so a waiting
        // request gets its reply even while a listener is busy, including a listener that is
        // itself waiting for that reply.
        for (PacketCollector collector : collectors) {
            collector.processPacket(packet);
        }
        // Each accepted listener gets its own task; the final packet and entry are captured by the
        // anonymous Runnable.
        for (final Map.Entry<PacketListener, JumpPacketFilter> entry : packetListeners.entrySet()) {
            if (entry.getValue() == null || entry.getValue().accept(packet)) {
                // Queued rather than run here: the calling thread returns at once, and listeners
                // see packets in arrival order.
                listenerExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            entry.getKey().processPacket(packet);
                        } catch (Exception e) {
                            LOGGER.log(Level.SEVERE, "Exception in packet listener", e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each callback runs on the caller's thread in the order listeners were added; an exception is
     * logged and the next listener still runs.
     */
    protected void callConnectionConnectedListener() {
        for (ConnectionListener listener : connectionListeners) {
            try {
                listener.connected(this);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception in connected listener", e);
            }
        }
    }

    protected void callConnectionAuthenticatedListener() {
        for (ConnectionListener listener : connectionListeners) {
            try {
                listener.authenticated(this);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception in authenticated listener", e);
            }
        }
    }

    protected void callConnectionClosedListener() {
        for (ConnectionListener listener : connectionListeners) {
            try {
                listener.connectionClosed();
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception in connection closed listener", e);
            }
        }
    }

    protected void callConnectionClosedOnErrorListener(Exception error) {
        // Logged once here, before any listener runs, whatever the listeners then do.
        LOGGER.log(Level.WARNING, "Connection closed with error", error);
        for (ConnectionListener listener : connectionListeners) {
            try {
                listener.connectionClosedOnError(error);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception in connection closed on error listener", e);
            }
        }
    }

    /**
     * Every thread from one factory gets the same name and is marked daemon before it starts.
     */
    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
