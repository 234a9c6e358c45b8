/*
 * Implemented by code that reacts to incoming packets; an exception it throws is logged by
 * JUMPConnection and the next packet is still delivered.
 */
package org.sollazo;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Gets the received packets its filter accepts, one at a time on the connection's listener thread.
 */
public interface PacketListener {

    void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException;
}
