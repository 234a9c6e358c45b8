/*
 * Group announcement bean with text, author and a timestamp, nested in MUCDetailInfoResultPacket.
 */
package com.galnovex.uap.sns.protocol.packet.muc.entity;

/**
 * The announcement of a group.
 */
public class AnnouncementEntity {
    private String content;
    private String creator;
    /**
     * A long, 0 until set; the class gives no unit for it.
     */
    private long ts;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
