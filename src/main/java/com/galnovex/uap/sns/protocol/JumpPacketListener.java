/*
 * Pairs a filter, accept, with a handler, packetReceived, for packets from a reader.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Receives from a JumpReader the packets it accepts.
 */
public interface JumpPacketListener {

    boolean accept(JumpPacket packet);

    void packetReceived(JumpPacket packet);
}
