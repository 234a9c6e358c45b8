/*
 * Represents one message stored inside a combined-forward entry, mapped to a database row through
 * the column-name constants. It is built in one of three ways: from a cursor row, with ids reduced
 * to bare form and the sender user and chat group looked up; from a live YYMessage plus a parent
 * pid, which picks the sender by chat type; or empty, with only the session user. toContentValue
 * turns the bare ids back into full ids for writing. The message body is parsed from content and
 * contentType only when first requested.
 */
package com.galnovex.sns.im.entity.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.io.Serializable;

/**
 * 合并转发的消息
 * 
 */
public class YYCombineMessage  implements Serializable {
	/**
	 * Column names shared by the cursor constructor and toContentValue. A rename must change both
	 * the database column and these constants together.
	 */
	public static final String THUMB_PATH = "thumb_path";
	public static final String RES_PATH = "res_path";
	public static final String ID = "id";
	public static final String PID = "pid";
	public static final String DATELINE = "dateline";
	public static final String CONTENT_TYPE = "content_type";
	public static final String CONTENT = "content";
	public static final String USER_ID = "user_id";
	public static final String OPPID = "oppid";
	public static final String FROM = "from_id";

	/**
	 * The source message's own pid, while pid holds the subPid given to the YYMessage constructor.
	 */
	private String id;

	private String pid;
	// 源消息的 from
	private String from;
	// 源消息的 oppositeId()
	private String oppId;
	private String content;
	private int contentType;
	private String userId;
	private long dateline;
	private String resPath;
	private String thumPath;
	private YYUser user;
	private YYMessageContent messageContent;

	private YYChatGroup yyChatGroup;

	

	/**
	 * Parses content by contentType on first call and caches the result. setContent and
	 * setContentType do not reset the cache.
	 */
	public YYMessageContent getMessageContent() {
		if (messageContent == null) {
			messageContent = YYMessageContent.parseMessage(getContent(), getContentType());
		}
		return messageContent;
	}

	public YYChatGroup getYyChatGroup() {
		return yyChatGroup;
	}

	public void setYyChatGroup(YYChatGroup yyChatGroup) {
		this.yyChatGroup = yyChatGroup;
	}

	public YYCombineMessage(Cursor cursor) {
		// The database holds full ids. Each is converted to bare form on read, and toContentValue
		// reverses this on write.
		from = JUMPHelper.getBareId(YMDbUtil.getString(cursor, FROM));
		oppId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, OPPID));
		userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
		content = YMDbUtil.getString(cursor, CONTENT);
		contentType = YMDbUtil.getInt(cursor, CONTENT_TYPE);
		dateline = YMDbUtil.getLong(cursor, DATELINE);
		pid = YMDbUtil.getString(cursor, PID);
		id = YMDbUtil.getString(cursor, ID);
		resPath = YMDbUtil.getString(cursor, RES_PATH);
		thumPath = YMDbUtil.getString(cursor, THUMB_PATH);

		 // Looks up the display user by oppId when it is set, which for group chats is the real
		 // sender; otherwise by from.
		 if (TextUtils.isEmpty(oppId)) {
			user = YYIMChatManager.getInstance().queryUser(from);
		} else {
			user = YYIMChatManager.getInstance().queryUser(oppId);
		}

		// For content type 256 whose parsed extend starts with "group", the group id is taken from
		// extend. Otherwise, a non-empty oppId marks a group message whose from holds the group
		// id.
		if (contentType == 256 && getMessageContent().getExtend().startsWith("group")) {
			yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(getMessageContent().getExtend());
		} else if (!TextUtils.isEmpty(oppId)) {
			yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(getFrom());
		}
	}
	
	public YYCombineMessage(){
		 // Only userId is filled, from the current session; every other field stays null or zero.
		 userId = YYIMSessionManager.getInstance().getUserId();
	}
	
	public YYCombineMessage(String subPid, YYMessage message) {

		 // In a group chat, from is the group id and oppId is the sender. For a published account,
		 // from is the other party unless it is empty or itself a published-account id, in which
		 // case the current user is used. In any other chat, from is the sender and oppId stays
		 // null. This constructor does not resolve user or yyChatGroup.
		 if (message.getChat_type().equals("groupchat")) {
			from = message.getChatGroupId();
			oppId = message.getOppoId();
		} else if (message.getChat_type().equals("pubaccountchat")) {
			from = message.getOppoId();
			if (TextUtils.isEmpty(from) || JUMPHelper.isPubaccountId(from)) {
				from = YYIMSessionManager.getInstance().getUserId();
			}
		} else {
			from = message.getFromId();
		}

		content = message.getMessage();
		contentType = message.getType();
		dateline = message.getDate();
		pid = subPid;
		id = message.getPid();
		resPath = message.getRes_local();
		thumPath = message.getRes_thumb_local();
		userId = YYIMSessionManager.getInstance().getUserId();
	}

	public String getThumPath() {
		return thumPath;
	}

	public void setThumPath(String thumPath) {
		this.thumPath = thumPath;
	}

	public YYUser getUser() {
		return user;
	}

	public void setUser(YYUser user) {
		this.user = user;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOppId() {
		return oppId;
	}

	public void setOppId(String oppId) {
		this.oppId = oppId;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getFrom() {
		return from;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public ContentValues toContentValue() {
		ContentValues values = new ContentValues();
		// from is always expanded to a full id. An empty or null oppId is written as "" instead of
		// being expanded.
		values.put(FROM, JUMPHelper.getFullId(getFrom()));
		values.put(OPPID, TextUtils.isEmpty(getOppId()) ? "" : JUMPHelper.getFullId(getOppId()));
		// The stored user id comes from the session, not from the userId field, so setUserId has
		// no effect on the saved row.
		values.put(USER_ID, YYIMSessionManager.getInstance().getFullUserId());
		values.put(CONTENT, getContent());
		values.put(CONTENT_TYPE, getContentType());
		values.put(DATELINE, getDateline());
		values.put(PID, getPid());
		values.put(ID, getId());
		values.put(RES_PATH, getResPath());
		values.put(THUMB_PATH, getThumPath());
		return values;
	}

}
