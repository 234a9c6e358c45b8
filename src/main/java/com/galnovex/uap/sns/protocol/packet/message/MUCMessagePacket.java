/*
 * Group chat message that passes Type.groupchat to its superclass from every constructor. It adds
 * the mention fields statMem and statRead, which it only stores and returns.
 */
package com.galnovex.uap.sns.protocol.packet.message;

import java.util.Set;

/**
 * Group chat message (opcode MESSAGE_MUC). statMem holds the members mentioned with @; statRead is
 * 0 without mentions, 1 when all members are mentioned and 2 when statMem names them.
 */
public class MUCMessagePacket extends AbstractMessagePacket {
    /**
     * Kept as the caller's set, not a copy, and null until set.
     */
    private Set<String> statMem;
    /**
     * Primitive, so 0 until set, which reads the same as no mentions.
     */
    private int statRead;

    public MUCMessagePacket() {
        super(Type.groupchat);
    }

    /**
     * Short form with id, from and dateline null and receipts false.
     */
    public MUCMessagePacket(String to, ContentType contentType, String content) {
        this(null, null, to, contentType, content, false, null);
    }

    public MUCMessagePacket(String id, String from, String to, ContentType contentType, String content, boolean receipts,
            Long dateline) {
        super(id, from, to, contentType, content, receipts, dateline, Type.groupchat);
    }

    public Set<String> getStatMem() {
        return statMem;
    }

    public void setStatMem(Set<String> statMem) {
        this.statMem = statMem;
    }

    public int getStatRead() {
        return statRead;
    }

    public void setStatRead(int statRead) {
        this.statRead = statRead;
    }
}
