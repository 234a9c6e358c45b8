/*
 * Holds the recent-chat digest, filled by a JSON parser. Each MessageItem describes one chat. Its
 * lastMessage is a JSON string that needs a second parse into a history item, and its state marks
 * removed chats. Nothing here compares the versions.
 */
package com.galnovex.sns.im.entity.message;

import java.util.List;

/**
 * The recent-chat digest (REST): one item per chat with its versions and last message, plus the
 * timestamp to ask from next time.
 */
public class YYMessageDigest {

    /**
     * Primitive, so it reads 0 when absent.
     */
    private long ts;
    /**
     * A version number passed on as sent.
     */
    private long personalVersion;
    private List<MessageItem> list;

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public long getPersonalVersion() {
        return personalVersion;
    }

    public void setPersonalVersion(long personalVersion) {
        this.personalVersion = personalVersion;
    }

    public List<MessageItem> getList() {
        return list;
    }

    public void setList(List<MessageItem> list) {
        this.list = list;
    }

    /**
     * One chat in the digest, keyed by jid.
     */
    public static class MessageItem {

        private String jid;
        /**
         * "remove" when the chat was deleted.
         */
        private String state;
        /**
         * JSON of a YYMessageHistroy.MessageHistoryItem.
         */
        private String lastMessage;
        /**
         * The three versions are passed on as numbers, and none of them is checked against another
         * here.
         */
        private long sessionVersion;
        private long readedVersion;
        private long contactReadedVersion;

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLastMessage() {
            return lastMessage;
        }

        public void setLastMessage(String lastMessage) {
            this.lastMessage = lastMessage;
        }

        public long getSessionVersion() {
            return sessionVersion;
        }

        public void setSessionVersion(long sessionVersion) {
            this.sessionVersion = sessionVersion;
        }

        public long getReadedVersion() {
            return readedVersion;
        }

        public void setReadedVersion(long readedVersion) {
            this.readedVersion = readedVersion;
        }

        public long getContactReadedVersion() {
            return contactReadedVersion;
        }

        public void setContactReadedVersion(long contactReadedVersion) {
            this.contactReadedVersion = contactReadedVersion;
        }
    }
}
