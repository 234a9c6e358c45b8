/*
 * Carries only a channel id and a billing step; it extends BasicJumpPacket rather than
 * AbstractNETMeetingPacket, so it has no operation, operator or members.
 */
package com.galnovex.uap.sns.protocol.packet.conference;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Billing of a net meeting (opcode NETMEETING_PAY_REQUEST): begin, then pay every minute, then end.
 */
public class NETMeetingBillPacket extends BasicJumpPacket {
    public enum Type {
        begin, end, pay
    }

    private String channelId;
    /**
     * The declared order begin, end, pay differs from the sending order begin, pay, end.
     */
    private Type type;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
