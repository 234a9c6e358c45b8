/*
 * Wraps a list of read-state entries for group messages, one per packet id, as in the sample
 * below. Each ListBean is turned into a YYMucMessageReadState by the constructor that also takes
 * the chat group id. The sample carries the counts as quoted strings while the fields are int, so
 * whatever fills this object must convert text to numbers.
 */
package com.galnovex.sns.im.entity.message;

import java.util.List;

/**
 * <p>
 * 〈消息已读状态列表（针对聊天室）〉
 * <p>
 */
public class YYMucMessageReadStateList {


    /**
     * list : [{"readCount":"2","statRead":"2","occupantCount":"5","packetId":"8172b381956946bb8204e58a3c3002fc"},{"readCount":"1","statRead":"1","occupantCount":"5","packetId":"5f4a6369f4df4aba8ece18b925bf99df"}]
     */

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One message's read state. In the first sample entry, readCount 2 and occupantCount 5 mean
     * two of five members have read packetId's message.
     */
    public static class ListBean {
        /**
         * readCount : 2
         * statRead : 2
         * occupantCount : 5
         * packetId : 8172b381956946bb8204e58a3c3002fc
         */

        private int readCount;
        private int statRead;
        private int occupantCount;
        private String packetId;

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getStatRead() {
            return statRead;
        }

        public void setStatRead(int statRead) {
            this.statRead = statRead;
        }

        public int getOccupantCount() {
            return occupantCount;
        }

        public void setOccupantCount(int occupantCount) {
            this.occupantCount = occupantCount;
        }

        public String getPacketId() {
            return packetId;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
        }
    }
}
