/*
 * Runs a daemon thread that keeps pulling packets from a Jump wrapper over the given stream and
 * pushes each one to registered listeners. Every event listener gets each packet first, together
 * with a typed callback for stream-error, error and stream-end packets. Then every packet listener
 * whose accept returns true gets it. A constructor adds the first event listener, and startup must
 * be called afterwards to start the thread; startup refuses to run with no event listener. Read
 * errors and the end of the loop are also reported to the event listeners.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.StreamEndPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;
import com.galnovex.uap.sns.protocol.packet.error.StreamErrorPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.util.logger.JumpLogger;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JumpReader {

    private List<JumpPacketListener> listeners;
    private List<JumpEventListener> eventListeners;
    private Thread readerThread;
    private final static JumpLogger logger = JumpLoggerFactory.getLogger();

    private volatile boolean done = false;
    /**
     * Shared by all readers and used only to number the thread names.
     */
    private volatile static int counter = 0;
    /** Jump Protocol Wrapper */
    private Jump jump;

    public JumpReader(InputStream stream, JumpEventListener listener) {
        this(stream, listener, CompressStrategy.none);
    }

    public JumpReader(InputStream stream, JumpEventListener listener, CompressStrategy strategy) {
        counter++;
        this.addEventListener(listener);
        this.jump = new Jump(stream, strategy);
        // The thread is only created here; nothing is read until startup starts it. Because it is
        // a daemon, it does not keep the JVM alive.
        this.readerThread = new Thread() {
            @Override
            public void run() {
                readPacket(this);
            }
        };
        this.readerThread.setName("Jump Packet Reader (" + counter + ")");
        this.readerThread.setDaemon(true);
    }

    public synchronized void startup() {
        if (eventListeners == null || eventListeners.isEmpty()) {
            throw new IllegalArgumentException(
                "Jump packet Reader thread can not start when there is no valid event listener exists. ");
        }
        // Thread.start throws IllegalThreadStateException if startup is called a second time.
        readerThread.start();
    }

    public void shutdown() {
        // Only sets the flag. The loop sees it after the current read returns, so a reader blocked
        // on the stream keeps running until a packet or an error arrives.
        this.done = true;
    }

    public synchronized void registerPacketListener(JumpPacketListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<JumpPacketListener>();
        }
        listeners.add(listener);
    }

    /**
     * End-of-stream and other I/O errors stop the loop at once; other exceptions are reported and reading goes
     * on, so a bad header can be followed by repeated errors until shutdown.
     */
    private void readPacket(final Thread thread) {
        do {
            try {
                // Each pass reads one whole packet, and its wire size goes along with it to the
                // listeners.
                Jump.JumpPacketInfo packetInfo = this.jump.readPacketWithSize();
                JumpPacket packet = packetInfo.getPacket();
                if (packet != null) {
                    onPacketIn(packet, packetInfo.getSize());
                }
            } catch (EOFException eof) {
                broadcastExceptionEvent(eof);
                break;
            } catch (IOException ioe) {
                broadcastExceptionEvent(ioe);
                break;
            } catch (Exception e) {
                broadcastExceptionEvent(e);
            }
        } while (!done && thread == this.readerThread);

        // wake up threads waiting on this reader
        if (!done) {
            synchronized (this) {
                notifyAll();
            }
        }
        // broadcast reader shut down event
        broadcastReaderShutdownEvent();
    }

    private void broadcastReaderShutdownEvent() {
        if (eventListeners != null && !eventListeners.isEmpty()) {
            for (JumpEventListener listener : this.eventListeners) {
                listener.readerShutdown();
            }
        }
    }

    private void broadcastExceptionEvent(Throwable e) {
        if (eventListeners != null && !eventListeners.isEmpty()) {
            for (JumpEventListener listener : this.eventListeners) {
                listener.exceptionCaught(e);
            }
        }
    }

    private void onPacketIn(JumpPacket packet, final int size) {
        if (eventListeners != null && !eventListeners.isEmpty()) {

            /** 1. broadcast event */
            for (JumpEventListener listener : this.eventListeners) {
                // Each listener gets packetReceived with the wire size, then at most one typed
                // callback. StreamErrorPacket is tested before ErrorPacket, so a packet that is
                // both only triggers onStreamError. An exception from one listener is logged and
                // the next listener still runs.
                try {
                    listener.packetReceived(packet, size);
                    if (packet instanceof StreamErrorPacket) {
                        listener.onStreamError((StreamErrorPacket)packet);
                    } else if (packet instanceof ErrorPacket) {
                        listener.errorPacketReceived((ErrorPacket)packet);
                    } else if (packet instanceof StreamEndPacket) {
                        listener.streamEndPacketReveived();
                    }
                } catch (Exception e) {
                    logger.error("exception when dispatch jump event", e);
                }
            }

            /** 2. broadcast packet */
            if (listeners != null && !listeners.isEmpty()) {
                // Packet listeners have no guard of their own: an exception here skips the rest
                // for this packet and reaches readPacket, which reports it and goes on reading.
                // Packet listeners are reached only when at least one event listener exists.
                for (JumpPacketListener listener : this.listeners) {
                    if (listener.accept(packet)) {
                        listener.packetReceived(packet);
                    }
                }
            }
        } else {
            logger.error("no event listener found");
        }
    }

    public boolean isDone() {
        return done;
    }

    public synchronized void addEventListener(JumpEventListener jumpListener) {
        if (eventListeners == null) {
            eventListeners = new ArrayList<JumpEventListener>();
        }
        eventListeners.add(jumpListener);
    }

}
