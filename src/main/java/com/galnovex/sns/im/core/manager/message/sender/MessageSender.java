/*
 * Base sender that carries one message and its callback through build, check and delivery. send
 * builds a message, validates it with check and passes it to the subclass's processSendMessage,
 * while resend reuses a stored message instead. Subclasses end in sendMessage, which waits for the
 * server receipt, stores status 2 and the session version, feeds version tracking and the recent
 * chat, and reports the outcome to the callback.
 */
package com.galnovex.sns.im.core.manager.message.sender;

import android.content.ContentValues;
import android.text.TextUtils;

import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.manager.message.MessageVersionManager;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.exception.YYIMMessageException;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageReceiptsPacket;

import org.sollazo.JUMPConnection;

/**
 * 消息发送器
 */

public abstract class MessageSender {

	public static final String TAG = MessageSender.class.getSimpleName();

	private YYMessage message;//消息对象

	private YYIMCallBack yyimCallBack;//消息发送回调

	public YYMessage getMessage() {
		return message;
	}

	public void setMessage(YYMessage message) {
		this.message = message;
	}

	public YYIMCallBack getYyimCallBack() {
		return yyimCallBack;
	}

	public void setYyimCallBack(YYIMCallBack yyimCallBack) {
		this.yyimCallBack = yyimCallBack;
	}

	/**
	 * 检查消息内容
	 * @return true  消息内容正确   false 消息内容错误
	 */
	protected boolean check(){
		// Any exception, including one from a null message or null content, makes check return
		// false, so the thrown texts never reach the caller.
		try{
			switch (message.getType()){
				case 2:
				case 9:
				case 256:
				case 512:
				case 2048:
					// These types need non-empty content text.
					if (TextUtils.isEmpty(message.getChatContent().getMessage())) {
						throw new YYIMMessageException("消息为空");
					}
					return true;

				case 4://文件消息
					// A file passes with either a local path or an uploaded attachment id.
					if (TextUtils.isEmpty(message.getRes_local())
							&& TextUtils.isEmpty(message.getChatContent().getAttachId())) {
						throw new YYIMMessageException("文件路径为空");
					}
					return true;

				case 128:
					return true;

				case 15://合并消息
					if (null == message.getChatContent()
							|| null == message.getChatContent().getMessages()) {
						throw new YYIMMessageException("合并消息内容为空");
					}
					return true;

				case 8:
				case 10:
				case 64:
					// These types need a local path; an attach id alone is not enough.
					if (TextUtils.isEmpty(message.getRes_local())) {
						throw new YYIMMessageException("文件路径为空");
					}
					return true;

				default:
					throw new YYIMMessageException("暂不支持发送这种类型消息");
			}
		}catch (Exception e){
			return false;
		}
	}

	/**
	 * 发送消息
	 * @param xmppId 发送人xmppId
	 * @param message 消息体内容，message 字段为自定义内容，当type为表情，位置，商家展示消息是，自定义消息里的字段内容即为message。
	 * @param sessionId 接收消息者id
	 * @param chatCallback 发送回调
	 */
	public void send(String xmppId, YYMessageContent message, String sessionId, YYIMCallBack chatCallback) {
		buildMessage(xmppId, message, sessionId, chatCallback);
		if(check()) {
			processSendMessage();
		}else {
			// Content that fails the check is reported with code -1 and is neither stored nor
			// sent.
			if (null != chatCallback) chatCallback.onError(-1, "消息内容错误");
		}
	}

	/**
	 * 重发消息
	 * @param chatMessage 消息体内容
	 * @param chatCallback 发送回调
	 */
	public void resend(YYMessage chatMessage, YYIMCallBack chatCallback) {
		message = chatMessage;
		yyimCallBack = chatCallback;
		// A failed check on resend ends quietly, and the callback is not called.
		if(check()) {
			processResendMessage();
		}
	}

	/**
	 * 构建消息
	 */
	protected abstract void buildMessage(String xmppId, YYMessageContent chatContent, String sessionId, YYIMCallBack chatCallback);

	/**
	 * 处理重发信息
	 */
	protected abstract void processResendMessage();

	/**
	 * 处理发送消息
	 */
	protected abstract void processSendMessage();

	/**
	 * 发送消息
	 */
	protected void sendMessage() {
		JUMPConnection connection = JUMPManager.getInstance().getConnection();
		if (null == connection) {
			YYIMLogger.d(TAG, "sendMessage connection is null");
			// With no connection, the message is marked state 1, the callback gets 1001, and
			// checkConnection is called before returning.
			YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
			if (null != yyimCallBack) {
				yyimCallBack.onError(1001, "connection is null");
			}
			JUMPManager.getInstance().checkConnection();
			return;
		}
		final AbstractMessagePacket packet = JUMPHelper.combineToMessagePacket(message);
		try {
			// Blocks until the receipt arrives or the collector throws; the receipt supplies the
			// session version stored below.
			final MessageReceiptsPacket messageReceiptsPacket = (MessageReceiptsPacket) JUMPManager.getInstance().getConnection().createPacketCollectorAndSend(packet).nextResultOrThrow();
			// 更新消息
			ContentValues values = new ContentValues();
			values.put("status", 2);
			values.put("SESSION_VERSION", messageReceiptsPacket.getSessionVersion());
			YYIMChatDBUtil.updateMessage(MessageDBTable.CONTENT_URI, values, "pid=?", new String[] { message.getPid() }, true);
			// The in-memory copy is updated before the version push, which reads the session
			// version from this same message on another thread.
			message.setStatus(2);
			message.setSessionVersion(messageReceiptsPacket.getSessionVersion());
			// 处理消息版本逻辑
			MessageVersionManager.getInstance().pushMessageAndCheckVersion(message);
			//更新最近会话
			YYIMChatDBUtil.insertOrUpdateRecentChat(message);
			// The packet is cast to the group packet only after the group chat test passes.
			if (message.getChat_type().equals("groupchat")
					&& ((MUCMessagePacket) packet).getStatRead() > 0) { //群聊开启已读回执
				YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
					@Override
					public void run() {
						int stat_read = ((MUCMessagePacket) packet).getStatRead();
						int readCount = 0;
						int mode = 0;
						// Stat read 1 uses mode 1 and counts every group member as readers; any
						// other value uses mode 0 and counts only the mentioned users.
						if (stat_read == 1) {//全量已读
							mode = 1;
							readCount = YYIMChatManager.getInstance().getChatGroupById(message.getChatGroupId()).getMemberCount();
						} else {
							readCount = message.getChatContent().getAtUser().size();
						}
						YYMucMessageReadState state = new YYMucMessageReadState(messageReceiptsPacket.getId(), message.getChatGroupId(), mode, stat_read, readCount);
						YYIMChatDBUtil.updateOrInsertMucState(state);
					}
				});
			}
			if (null != yyimCallBack) yyimCallBack.onSuccess(null);
		} catch (Exception e) {
			YYIMLogger.d(TAG, e);
			// Any failure in sending or in handling the receipt marks state 1 and reports 1001
			// with the exception text.
			YYIMChatDBUtil.updateMessageState(message.getPid(), 1);
			if (null != yyimCallBack) {
				yyimCallBack.onError(1001, e.getMessage());
			}
		}

	}

}
