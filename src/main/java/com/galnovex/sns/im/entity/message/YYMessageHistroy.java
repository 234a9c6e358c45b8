/*
 * Holds one page of history, filled by a JSON parser. The caller sets type afterwards. Each
 * MessageHistoryItem keeps sender, receiver, mucid and content as strings, so converting one back
 * into a packet happens elsewhere. contactReadVersion differs in spelling from the digest's
 * contactReadedVersion, so each one maps its own key.
 */
package com.galnovex.sns.im.entity.message;

import java.util.List;

/**
 * A page of a chat's history (REST). type is not in the reply: the chat type asked for is set on
 * it afterwards.
 */
public class YYMessageHistroy {

    /**
     * Left null by the parser and filled only through setType.
     */
    private String type;
    /**
     * Defaults to 0 when the reply leaves it out.
     */
    private long contactReadVersion;
    /**
     * Null when the reply has no list.
     */
    private List<MessageHistoryItem> list;

    public void setType(String type) {
        this.type = type;
    }

    public long getContactReadVersion() {
        return contactReadVersion;
    }

    public void setContactReadVersion(long contactReadVersion) {
        this.contactReadVersion = contactReadVersion;
    }

    public List<MessageHistoryItem> getList() {
        return list;
    }

    public void setList(List<MessageHistoryItem> list) {
        this.list = list;
    }

    /**
     * A stored message as the server returns it; turned back into a message packet on receipt.
     */
    public static class MessageHistoryItem {

        private String packetId;
        private String sender;
        private String receiver;
        /**
         * Kept as sent; null for messages the reply gives without it.
         */
        private String mucid;
        private String content;
        /**
         * Int code kept as sent; 9 is a red packet.
         */
        private int contentType;
        /**
         * The three longs default to 0 when absent.
         */
        private long ts;
        private long sessionVersion;
        private long version;
        /**
         * Null unless the reply names who revoked the message.
         */
        private String revokeUser;

        public String getPacketId() {
            return packetId;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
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

        public String getMucid() {
            return mucid;
        }

        public void setMucid(String mucid) {
            this.mucid = mucid;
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
            this.contentType = contentType;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public long getSessionVersion() {
            return sessionVersion;
        }

        public void setSessionVersion(long sessionVersion) {
            this.sessionVersion = sessionVersion;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public String getRevokeUser() {
            return revokeUser;
        }

        public void setRevokeUser(String revokeUser) {
            this.revokeUser = revokeUser;
        }
    }
}
