/*
 * Notice that one user took a lucky money: ids of the money, sender and receiver, a timestamp and
 * the chat kind.
 */
package com.galnovex.uap.sns.protocol.packet.luckymoney;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * Tells that receiver took a lucky money of sender (opcode LUCKYMONEY_RECEIVE); type is chat or groupchat.
 */
public class LuckyMoneyReceivePacket extends BasicJumpPacket {
    private String luckyMoneyId;
    private String sender;
    private String receiver;
    /**
     * A long that starts at 0 until set; this class does not fix its unit.
     */
    private long ts;
    /**
     * A plain String, not AbstractMessagePacket.Type, whose chat and groupchat names match;
     * Type.chat.name() gives "chat".
     */
    private String type;

    public String getLuckyMoneyId() {
        return luckyMoneyId;
    }

    public void setLuckyMoneyId(String luckyMoneyId) {
        this.luckyMoneyId = luckyMoneyId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
