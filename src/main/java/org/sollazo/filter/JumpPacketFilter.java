/*
 * A single yes-or-no test over one JumpPacket; true lets the packet through.
 */
package org.sollazo.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Decides which received packets a collector or a packet listener gets.
 */
public interface JumpPacketFilter {

    boolean accept(JumpPacket packet);
}
