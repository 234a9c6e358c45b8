/*
 * Incremental group sync answer holding the changed group entries, the names of groups to drop and
 * the ts for the next request.
 */
package com.galnovex.uap.sns.protocol.packet.muc.version;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;

import java.util.List;

/**
 * Groups changed since the requested ts (opcode ITEMS_VERSION_MUC_RESULT), with the new ts;
 * roomNames is set when local groups are to be dropped.
 */
public class MUCVersionItemsResultPacket extends BasicJumpPacket {
    private List<MUCItem> roomItems;
    private List<String> roomNames;
    /**
     * Goes back as MUCVersionItemsRequestPacket's ts on the next request, so each sync starts
     * where the last one ended.
     */
    private long ts;

    public List<MUCItem> getRoomItems() {
        return roomItems;
    }

    public void setRoomItems(List<MUCItem> roomItems) {
        this.roomItems = roomItems;
    }

    public List<String> getRoomNames() {
        return roomNames;
    }

    public void setRoomNames(List<String> roomNames) {
        this.roomNames = roomNames;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
