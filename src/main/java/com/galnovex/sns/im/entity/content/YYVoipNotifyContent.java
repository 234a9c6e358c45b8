/*
 * Carries a VoIP call notification as a Serializable wrapper around one inner entity. That entity
 * holds the message type, the notification type, the operator, a talk time and the conference
 * mode. The constants give the expected string values for type and conferenceMode.
 */
package com.galnovex.sns.im.entity.content;

import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;

public class YYVoipNotifyContent implements Serializable {

    /**
     * Values expected in the type field.
     */
    public static final String TYPE_CANCEL = "cancel";
    public static final String TYPE_REFUSE = "refuse";
    public static final String TYPE_END = "end";

    /**
     * Values expected in conferenceMode.
     */
    public static final String CONFERENCE_MODE_VIDEO = "video";
    public static final String CONFERENCE_MODE_VOICE = "voice";

    private ContentEntity content;

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity implements Serializable {

        private int messageType;
        private String type;
        private String operator;
        private long talktime;
        private String conferenceMode;

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        /**
         * The operator field is set only here, after JUMPHelper.getBareId, so getOperator never
         * returns the raw input.
         */
        public void setOperator(String operator) {
            this.operator = JUMPHelper.getBareId(operator);
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTalktime(long talktime) {
            this.talktime = talktime;
        }

        public void setConferenceMode(String conferenceMode) {
            this.conferenceMode = conferenceMode;
        }

        public String getOperator() {
            return operator;
        }

        public String getType() {
            return type;
        }

        public long getTalktime() {
            return talktime;
        }

        public String getConferenceMode() {
            return conferenceMode;
        }
    }

}
