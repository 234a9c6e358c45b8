/*
 * Extends the protocol MUC message packet by adding only a revokeUserId field. The full
 * constructor passes every argument to the superclass; revokeUserId is not one of them and stays
 * null until setRevokeUserId is called.
 */
package com.galnovex.sns.im.entity.message;

import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;

/**
 * <p>
 * 〈聊天消息〉
 * <p>
 */
public class YYMUCMessagePacket extends MUCMessagePacket {
    private String revokeUserId;

    public YYMUCMessagePacket() {
    }

    public YYMUCMessagePacket(String id, String from, String to, AbstractMessagePacket.ContentType contentType, String content, boolean needReceipt, Long timestamp) {
        super(id, from, to, contentType, content, needReceipt, timestamp);
    }

    public String getRevokeUserId() {
        return revokeUserId;
    }

    public void setRevokeUserId(String revokeUserId) {
        this.revokeUserId = revokeUserId;
    }
}
