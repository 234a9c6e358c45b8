/*
 * Public-account message; each constructor passes Type.pubaccount to the superclass.
 */
package com.galnovex.uap.sns.protocol.packet.message;

/**
 * Message to or from a public account (opcode MESSAGE_PUBACCOUNT).
 */
public class PubAccountMessagePacket extends AbstractMessagePacket {
    public PubAccountMessagePacket() {
        super(Type.pubaccount);
    }

    /**
     * Delegates with a null id and dateline, the same way the short MessagePacket constructor
     * does, so both stay unset until given.
     */
    public PubAccountMessagePacket(String from, String to, ContentType contentType, String content, boolean receipts) {
        this(null, from, to, contentType, content, receipts, null);
    }

    public PubAccountMessagePacket(String id, String from, String to, ContentType contentType, String content, boolean receipts,
            Long dateline) {
        super(id, from, to, contentType, content, receipts, dateline, Type.pubaccount);
    }
}
