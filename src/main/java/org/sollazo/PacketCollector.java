/*
 * A reply queue for one request: JUMPConnection passes every received packet to processPacket, the
 * filter keeps the matching ones, and nextResultOrThrow blocks for the first, then unregisters the
 * collector. After that wait no further packets reach it, and any queued beyond the first are
 * dropped with it.
 */
package org.sollazo;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.error.ErrorPacket;

import org.sollazo.filter.JumpPacketFilter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Collects the received packets its filter accepts (made by
 * {@link JUMPConnection#createPacketCollectorAndSend}: the packets with the request's id) and hands
 * out the first as the reply.
 */
public class PacketCollector {

    private final JUMPConnection connection;
    private final JumpPacketFilter filter;
    /**
     * Unbounded, so offer always succeeds; packets that arrive between registration and the wait
     * are kept until polled.
     */
    private final BlockingQueue<JumpPacket> results = new LinkedBlockingQueue<JumpPacket>();

    PacketCollector(JUMPConnection connection, JumpPacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    void processPacket(JumpPacket packet) {
        // Runs on the thread that called JUMPConnection.processPacket, once for every received
        // packet.
        if (filter.accept(packet)) {
            results.offer(packet);
        }
    }

    /**
     * Waits the default reply timeout ({@link JUMPConfiguration}) for the reply.
     */
    public JumpPacket nextResultOrThrow() throws JUMPException {
        // Reads the setting on each call, so a changed timeout applies to the next wait.
        return nextResultOrThrow(JUMPConfiguration.getDefaultPacketReplyTimeout());
    }

    /**
     * Waits up to timeout milliseconds for the reply, then stops collecting. No reply (or an
     * interrupted wait) throws NoResponseException; an error reply throws a JUMPException with
     * its code.
     */
    public JumpPacket nextResultOrThrow(long timeout) throws JUMPException {
        JumpPacket result;
        try {
            result = results.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is handled like a timeout and ends in NoResponseException.
            result = null;
        } finally {
            // In finally, so the collector is unregistered whether a reply came, the wait timed
            // out or it was interrupted.
            connection.removePacketCollector(this);
        }
        if (result == null) {
            throw new JUMPException.NoResponseException();
        }
        // Checked after the null check because an error reply still ends the wait; an ErrorPacket
        // with code 5001 and message "busy" throws "5001: busy" with getCode() 5001.
        if (result instanceof ErrorPacket) {
            ErrorPacket error = (ErrorPacket) result;
            throw new JUMPException(error.getCode() + ": " + error.getMessage(), error.getCode());
        }
        return result;
    }
}
