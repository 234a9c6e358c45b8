/*
 * Holds the result of recognising an arrangement from a chat sentence, with fields named after the
 * keys of the sample documented below. Top-level fields carry the status code, the recognised
 * entity kind, the original question, HTML-style reply text and three click or selection flags.
 * AttributesBean holds the recognised time, topic and participants. EntityType names the entity
 * value "schedule" that appears in the sample.
 */
package com.galnovex.sns.im.entity.message;

import java.util.List;

public class YYIntelligentResultEntity {

    /**
     * attributes : {"time":"明天中午12点","topic":"吃饭","participates":[]}
     * chatlogcol : a
     * chatlogid : b
     * clickcancel : false
     * clickcomfirm : false
     * code : 200
     * contextid : d
     * entity : schedule
     * originquestion : 明天中午和大家一起吃饭
     * selectcomfirm : false
     * text : 识别为<p/><div contenteditable="false">吃饭</div>事项，时间为：<p/><div contenteditable="false">明天中午12点</div>协作人：
     * 是否确定：<p/><div contenteditable="false">确定 <span class="intelligent_cancel " >取消</span></div>
     */

    private AttributesBean attributes;
    /**
     * The field names follow the sample's keys exactly, including the "comfirm" spelling. If
     * values are bound by name, renaming a field stops that key from being filled.
     */
    private String chatlogcol;
    private String chatlogid;
    /**
     * The three flags default to false when the key is absent.
     */
    private boolean clickcancel;
    private boolean clickcomfirm;
    /**
     * Defaults to 0 when absent; the sample shows 200.
     */
    private int code;
    private String contextid;
    /**
     * Compare it with EntityType.SCHEDULE to detect the "schedule" kind seen in the sample.
     */
    private String entity;
    private String originquestion;
    private boolean selectcomfirm;
    /**
     * Holds markup, as in the sample's div and span elements, not plain text.
     */
    private String text;

    public AttributesBean getAttributes() {
        return attributes;
    }

    public void setAttributes(AttributesBean attributes) {
        this.attributes = attributes;
    }

    public String getChatlogcol() {
        return chatlogcol;
    }

    public void setChatlogcol(String chatlogcol) {
        this.chatlogcol = chatlogcol;
    }

    public String getChatlogid() {
        return chatlogid;
    }

    public void setChatlogid(String chatlogid) {
        this.chatlogid = chatlogid;
    }

    public boolean isClickcancel() {
        return clickcancel;
    }

    public void setClickcancel(boolean clickcancel) {
        this.clickcancel = clickcancel;
    }

    public boolean isClickcomfirm() {
        return clickcomfirm;
    }

    public void setClickcomfirm(boolean clickcomfirm) {
        this.clickcomfirm = clickcomfirm;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContextid() {
        return contextid;
    }

    public void setContextid(String contextid) {
        this.contextid = contextid;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getOriginquestion() {
        return originquestion;
    }

    public void setOriginquestion(String originquestion) {
        this.originquestion = originquestion;
    }

    public boolean isSelectcomfirm() {
        return selectcomfirm;
    }

    public void setSelectcomfirm(boolean selectcomfirm) {
        this.selectcomfirm = selectcomfirm;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Nested attributes object. time and topic are kept as the recognised phrases, not parsed
     * dates.
     */
    public static class AttributesBean {
        /**
         * time : 明天中午12点
         * topic : 吃饭
         * participates : []
         */

        private String time;
        private String topic;
        /**
         * The element type is left open; the sample only shows an empty array.
         */
        private List<?> participates;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public List<?> getParticipates() {
            return participates;
        }

        public void setParticipates(List<?> participates) {
            this.participates = participates;
        }
    }

    /**
     * Holds the known entity string. "schedule" matches the sample's entity value.
     */
    public static class EntityType {
        public static final String SCHEDULE = "schedule";
    }
}
