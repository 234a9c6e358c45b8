/*
 * Sends messages that carry a file. Building copies the local file into chat storage and records
 * its name, size and extension, and sending uploads the file before the message goes out. First
 * send and resend both use uploadAndSendMessage, which sends only after the upload returns an
 * attachment id; if the upload fails, the message is marked failed and the error goes to the
 * callback.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.message.MessageUploadManage;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import java.io.File;

/**
 * 媒体消息通用发送器
 */

public abstract class MediaMessageSender extends MessageSender {

	@Override
	protected void buildMessage(String sessionId, YYMessageContent content, String xmppId, YYIMCallBack chatCallback) {
		if (content != null && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(xmppId)) {
			setYyimCallBack(chatCallback);
			if (!TextUtils.isEmpty(content.getLocalFilePath())) {   // 有本地文件时，复制文件并记录文件信息
				content.setLocalFilePath(JUMPHelper.copyChatFile(sessionId, content.getType(), content.getLocalFilePath()));
				File file = new File(content.getLocalFilePath());
				content.setFileName(file.getName());
				content.setFileSize(file.length());
				// The extension is the text after the last dot, so photo.jpg gives jpg. A name
				// without a dot gives the whole name, because lastIndexOf returns -1 and the
				// substring starts at 0.
				content.setFileExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
			}
			YYMessage message = YYMessage.buildSendMessage(sessionId, content, xmppId);
			setMessage(message);
			// Resource status starts at 3 and becomes 1 after a successful upload or 2 after a
			// failed one.
			getMessage().setRes_status(3);
			getMessage().setUuid(YYIMSessionManager.getInstance().getFullUserId() + "_" + IDMaker.makeId());
		}
	}

	@Override
	protected void processSendMessage() {
		YYIMChatDBUtil.addMessageToDB(getMessage());  // 插入消息到数据库
		uploadAndSendMessage();
	}

	@Override
	protected void processResendMessage() {
		YYIMChatDBUtil.updateMessageState(getMessage().getPid(), 0);  //修改消息状态为等待发送
		uploadAndSendMessage();
	}

	/**
	 * 上传媒体文件，成功后发送消息
	 */
	protected void uploadAndSendMessage() {
		MessageUploadManage.getInstance().upload(getMessage(), new YYIMCallBack<String>() {
			@Override
			public void onSuccess(String attachId) {
				updateMediaMessagePath(attachId);
				sendMessage();
			}

			@Override
			public void onError(int code, String error) {
				updateMediaMessageFailed();
				if(null != getYyimCallBack()) getYyimCallBack().onError(code, error);
			}

			@Override
			public void onProgress(int progress, String msg) {
			}
		});
	}

	/**
	 * 更新媒体消息的附件id和消息内容
	 */
	protected void updateMediaMessagePath(String attachId) {
		//更新本地消息
		getMessage().getChatContent().setAttachId(attachId);
		// The content is serialized again so that the stored message text carries the new attach
		// id.
		String message = YYMessageContent.parseContent(getMessage().getChatContent());
		getMessage().setMessage(message);
		getMessage().setRes_status(1);
		ContentValues values = new ContentValues();
		values.put("res_status", 1);
		values.put("message", message);
		YYIMChatDBUtil.updateMessage(getMessage().getPid(), values);
		// Type 4 messages are also recorded in the file table.
		if (getMessage().getType() == 4) {//进文件管理器
			YYIMChatDBUtil.insertFile(new YYFile(getMessage()));
		}
	}

	/**
	 * Only the database row changes; the in-memory message keeps its earlier status values.
	 */
	protected void updateMediaMessageFailed() {
		ContentValues values = new ContentValues();
		values.put("res_status", 2);
		values.put("status", 1);
		YYIMChatDBUtil.updateMessage(getMessage().getPid(), values);
	}

}
