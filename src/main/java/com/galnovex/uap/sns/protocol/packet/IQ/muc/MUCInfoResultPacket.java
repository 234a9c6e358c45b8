/*
 * Holds the room name and the tags of one group.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.muc;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Name and tags of a group (opcode MUC_INFO_RESULT).
 */
public class MUCInfoResultPacket extends BasicJumpPacket {
    private String roomname;
    /**
     * A String array here, unlike the List used for tags in PubaccountItem and VCardEntity; null
     * until set.
     */
    private String[] tag;

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }
}
