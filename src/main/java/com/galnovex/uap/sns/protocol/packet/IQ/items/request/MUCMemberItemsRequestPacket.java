/*
 * Only the target group varies between requests, so the one-argument constructor takes that
 * group's jid.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.items.request;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Asks for the members of the group it is sent to (opcode ITEMS_MUC_MEMBER);
 * answered by a MUCMemberItemsResultPacket.
 */
public class MUCMemberItemsRequestPacket extends BasicJumpPacket {
    public MUCMemberItemsRequestPacket() {
    }

    public MUCMemberItemsRequestPacket(String to) {
        // Passes null first and the group jid second.
        super(null, to);
    }
}
