/*
 * The constructor that takes a jid addresses the request to that group, passing null as the first
 * super argument.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Asks for the name and tags of the group it is sent to (opcode MUC_INFO_REQUEST).
 */
public class MUCInfoRequestPacket extends BasicJumpPacket {
    public MUCInfoRequestPacket() {
    }

    public MUCInfoRequestPacket(String to) {
        super(null, to);
    }
}
