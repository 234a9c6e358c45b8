/*
 * Incremental group sync request carrying only the point to resume from.
 */
package com.galnovex.uap.sns.protocol.packet.muc.version;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Asks for the groups changed since ts (opcode ITEMS_VERSION_MUC).
 */
public class MUCVersionItemsRequestPacket extends BasicJumpPacket {
    /**
     * 0 until set.
     */
    private long ts;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
