/*
 * Holds the parties and id of a received red packet. Being Serializable, it can be passed with
 * Java serialization, and all three fields are strings kept as set.
 */
package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * The prompt stored when a red packet is received: who sent it, who took it, and which one.
 */
public class YYRedPacketPromptEntity implements Serializable {

    private String sender;
    private String receiver;
    /**
     * Identifies the red packet that was taken.
     */
    private String luckyMoneyId;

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

    public String getLuckyMoneyId() {
        return luckyMoneyId;
    }

    public void setLuckyMoneyId(String luckyMoneyId) {
        this.luckyMoneyId = luckyMoneyId;
    }
}
