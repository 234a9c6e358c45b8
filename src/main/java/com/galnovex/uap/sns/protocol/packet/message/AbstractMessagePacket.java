/*
 * Base for chat, group chat and public account messages: a subclass picks its Type in the
 * constructor, and the content type travels as an int. ContentType maps between that int and a
 * named type; the full constructor stores the constant's number, and getContentType returns it for
 * ContentType.valueOf(int) to turn back into a constant.
 */
package com.galnovex.uap.sns.protocol.packet.message;

import com.galnovex.uap.sns.protocol.packet.BasicJumpPacket;

/**
 * A chat message. contentType is the message type number (see {@link ContentType}), content the
 * message body JSON; dateline and sessionVersion are stamped by the server; receipts asks the
 * receiver to answer with a MessageReceiptsPacket.
 */
public abstract class AbstractMessagePacket extends BasicJumpPacket {
    public enum Type {
        chat, groupchat, pubaccount
    }

    /**
     * The message types by their number on the wire.
     */
    public enum ContentType {
        text(2), file(4), image(8), luckyMoney(9), microVideo(10), vote(11), notice(12), revoke(13),
        combined(15), singleMixed(16), batchMixed(32), audio(64), location(128), share(256),
        /**
         * The values are not contiguous; gaps such as 3 map to no constant.
         */
        custom(512), prompt(1001), voip(2048);

        private final int value;

        ContentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * The type with this number, or null when no type has it.
         */
        public static ContentType valueOf(int value) {
            // Overloads the enum's built-in valueOf(String) with a linear scan over values():
            // valueOf(64) returns audio, and because only exact equality counts, 6 (2 plus 4)
            // returns null.
            for (ContentType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private String content;
    private int contentType;
    /**
     * A Long, so null means not stamped; sessionVersion is a primitive long and reads 0 until set.
     */
    private Long dateline;
    private long sessionVersion;
    private Type type;
    private boolean receipts;
    private String typeId;

    /**
     * Leaves every other field at its default: content null, contentType 0, receipts false,
     * dateline null.
     */
    protected AbstractMessagePacket(Type type) {
        this.type = type;
    }

    /**
     * A null id gets a generated one; a content type without a number leaves contentType 0.
     */
    protected AbstractMessagePacket(String id, String from, String to, ContentType contentType, String content,
                                    boolean receipts, Long dateline, Type type) {
        super(id, from, to, true);
        // A null ContentType gives 0, which no constant holds, so ContentType.valueOf(0) returns
        // null.
        this.contentType = contentType == null ? 0 : contentType.getValue();
        this.content = content;
        this.receipts = receipts;
        this.dateline = dateline;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        // Accepts any int, including numbers with no ContentType constant.
        this.contentType = contentType;
    }

    public Long getDateline() {
        return dateline;
    }

    public void setDateline(Long dateline) {
        this.dateline = dateline;
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isReceipts() {
        return receipts;
    }

    public void setReceipts(boolean receipts) {
        this.receipts = receipts;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
