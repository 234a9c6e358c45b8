/*
 * Sends messages without attachments. Building wraps the content into a message and keeps the
 * callback. A first send inserts the message into the database, and a resend resets its stored
 * state to 0. Both then call the inherited sendMessage directly.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;

/**
 * 通用消息发送器
 */

public class CommMessageSender extends MessageSender {

	@Override
	protected void buildMessage(String sessionId, YYMessageContent content, String xmppId, YYIMCallBack chatCallback) {
		if (content != null && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(xmppId)) {
			setYyimCallBack(chatCallback);
			YYMessage message = YYMessage.buildSendMessage(sessionId, content, xmppId);
			setMessage(message);
		}
	}

	@Override
	protected void processResendMessage() {
		YYIMChatDBUtil.updateMessageState(getMessage().getPid(), 0);  //修改消息状态为等待发送
		sendMessage();  // 发送消息
	}

	@Override
	protected void processSendMessage() {
		YYIMChatDBUtil.addMessageToDB(getMessage());  // 插入消息到数据库
		sendMessage();  // 发送消息
	}

}
