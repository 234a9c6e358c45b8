/*
 * Copy of another message, typed chat. The copying constructor takes the id, sender, recipient,
 * content, receipts flag, dateline and extra fields of a MessagePacket, and stores its recipient
 * again as receiver.
 */
package com.galnovex.uap.sns.protocol.packet.message;

/**
 * Copy of a message that another device of the same user sent or received (opcode MESSAGE_CARBON);
 * type tells which kind of message it copies and receiver who it went to.
 */
public class MessageCarbonPacket extends AbstractMessagePacket {
    private String receiver;

    public MessageCarbonPacket() {
        super(Type.chat);
    }

    public MessageCarbonPacket(MessagePacket packet) {
        // The content type goes in as null here and is set on the next line from the source
        // packet.
        super(packet.getId(), packet.getFrom(), packet.getTo(), null, packet.getContent(), packet.isReceipts(),
                packet.getDateline(), Type.chat);
        setContentType(packet.getContentType());
        setSessionVersion(packet.getSessionVersion());
        setTypeId(packet.getTypeId());
        // receiver takes the source's to at copy time, so later changes to the source don't reach
        // it.
        this.receiver = packet.getTo();
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
