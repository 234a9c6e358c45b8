/*
 * Joins two filters with a short-circuit OR, so the second filter is asked only when the first one
 * rejects the packet.
 */
package org.sollazo.filter;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Accepts a packet that either of two filters accepts; filters are chained by nesting.
 */
public class OrJumpFilter implements JumpPacketFilter {

    private final JumpPacketFilter first;
    private final JumpPacketFilter second;

    public OrJumpFilter(JumpPacketFilter first, JumpPacketFilter second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean accept(JumpPacket packet) {
        // The first filter is always called and the second only on a false, so a null second
        // filter fails only when it is reached.
        return first.accept(packet) || second.accept(packet);
    }
}
