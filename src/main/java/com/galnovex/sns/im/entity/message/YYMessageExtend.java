/*
 * Holds extra content attached to a message. Its one field, a reply to an earlier message, is read
 * and written by fastjson under the key "reply_message" rather than the Java field name.
 */
package com.galnovex.sns.im.entity.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnovex.sns.im.entity.BaseEntity;

/**
 * <p>
 * 〈消息拓展内容〉
 * <p>
 */
public class YYMessageExtend extends BaseEntity {

    /**
     * 回复消息
     */
    public static final String REPLY_MESSAGE = "reply_message";


    @JSONField(name = REPLY_MESSAGE)
    private YYReplyMessage replyMessage;

    public YYReplyMessage getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(YYReplyMessage mReplyMessage) {
        this.replyMessage = mReplyMessage;
    }
}
