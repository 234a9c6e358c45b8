/*
 * One-to-one chat message whose constructors all pass Type.chat to the superclass.
 */
package com.galnovex.uap.sns.protocol.packet.message;

/**
 * One-to-one chat message (opcode MESSAGE).
 */
public class MessagePacket extends AbstractMessagePacket {
    public MessagePacket() {
        super(Type.chat);
    }

    /**
     * id and dateline stay null, so the packet carries neither until they are set.
     */
    public MessagePacket(String from, String to, ContentType contentType, String content, boolean receipts) {
        this(null, from, to, contentType, content, receipts, null);
    }

    public MessagePacket(String id, String from, String to, ContentType contentType, String content, boolean receipts,
            Long dateline) {
        super(id, from, to, contentType, content, receipts, dateline, Type.chat);
    }
}
