/*
 * Holds a shared VoIP conference entry. Its inner entity carries a channel id, topic, operator,
 * conference type, creation time and message type. The operator's profile is cached from
 * YYIMChatManager when the content is set. The conference type constants give the values expected
 * in conferenceType.
 */
package com.galnovex.sns.im.entity.content;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;

public class YYVoipShareContent implements Serializable {

    public static final String CONFERENCE_TYPE_CONFERENCE = "conference";
    public static final String CONFERENCE_TYPE_LIVE = "live";
    public static final String CONFERENCE_TYPE_GROUPVIDEO = "groupChat";

    private ContentEntity content;//内容
    private YYUser yyUser;//用户资料

    /**
     * content must be non-null. The profile is fetched only here from the operator id, so changing
     * the entity's operator later leaves yyUser on the earlier user.
     */
    public void setContent(ContentEntity content) {
        this.content = content;
        yyUser = YYIMChatManager.getInstance().queryUser(content.getOperator());
    }

    public YYUser getYyUser() {
        return yyUser;
    }

    /**
     * Replaces the cached profile directly, without any lookup.
     */
    public void setYyUser(YYUser yyUser) {
        this.yyUser = yyUser;
    }

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity implements Serializable {

        private String channelId;
        private String topic;
        private String operator;//创建者
        private String conferenceType;
        private long createTime;
        private int messageType;

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        /**
         * Stores the operator only after JUMPHelper.getBareId, so setContent's lookup receives the
         * converted id.
         */
        public void setOperator(String operator) {
            this.operator = JUMPHelper.getBareId(operator);
        }

        public void setConferenceType(String conferenceType) {
            this.conferenceType = conferenceType;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getTopic() {
            return topic;
        }

        public String getOperator() {
            return operator;
        }

        public String getConferenceType() {
            return conferenceType;
        }
    }
}
