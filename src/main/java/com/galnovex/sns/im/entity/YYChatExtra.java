/*
 * Per-conversation settings for the current user, namely pin-to-top and do-not-disturb, each
 * stored as SETTING_ON (1) or SETTING_OFF (0). The entity is built from a database row through
 * YMDbUtil, or freshly for a chat id with both flags off. It is turned back into ContentValues
 * keyed by the column constants. Ids are written in full form through JUMPHelper.getFullId and
 * read back in bare form through getBareId, so the fields hold bare ids while rows hold full ones.
 * equals and hashCode combine BaseEntity's field map with the four fields here.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * 会话扩展属性实体类
 *
 *
 */
public class YYChatExtra extends BaseEntity implements BaseColumns {

	/**
	 * 设置开启
	 */
	public static int SETTING_ON = 1;
	/**
	 * 设置关闭
	 */
	public static int SETTING_OFF = 0;

	// 当前用户
	public final static String USER_ID = "user_id";
	// 会话Id
	public final static String CHAT_ID = "chat_id";
	// 会话置顶(SETTING_ON,SETTING_OFF)
	public final static String CHAT_TOP = "chat_top";
	// 免打扰状态(SETTING_ON,SETTING_OFF)
	public final static String CHAT_DISTURB = "chat_disturb";

	/**
	 * 当前用户Id
	 */
	private String userId;
	/**
	 * 会话Id
	 */
	private String chatId;
	/**
	 * 是否会话置顶
	 */
	private int chatTop;
	/**
	 * 是否免打扰
	 */
	private int chatDisturb;

	private static final long serialVersionUID = -1152992582130816898L;

	/**
	 * Leaves both ids null and both flags 0, which equals SETTING_OFF.
	 */
	public YYChatExtra() {
	}

	/**
	 * The user id comes from the session manager at construction time, and both settings start
	 * off.
	 */
	public YYChatExtra(String chatId) {
		setUserId(YYIMSessionManager.getInstance().getUserId());
		setChatId(chatId);
		setChatTop(SETTING_OFF);
		setChatDisturb(SETTING_OFF);
	}

	/**
	 * 构造函数
	 * 
	 * @param cursor
	 *            数据库Cursor
	 */
	public YYChatExtra(Cursor cursor) {
		super();
		// Stored ids are in full form, and getBareId converts them back to the bare form kept in
		// the fields.
		setUserId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID)));
		setChatId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_ID)));
		setChatTop(YMDbUtil.getInt(cursor, CHAT_TOP));
		setChatDisturb(YMDbUtil.getInt(cursor, CHAT_DISTURB));
	}

	/**
	 * 转换为数据库ContentValues
	 * 
	 * @return ContentValues
	 */
	public ContentValues toContentValues() {
		// No _id is written, so the row id is left to the database despite BaseColumns.
		ContentValues values = new ContentValues();
		values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
		values.put(CHAT_ID, JUMPHelper.getFullId(getChatId()));
		values.put(CHAT_DISTURB, getChatDisturb());
		values.put(CHAT_TOP, getChatTop());
		return values;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public int getChatTop() {
		return chatTop;
	}

	public void setChatTop(int chatTop) {
		this.chatTop = chatTop;
	}

	public int getChatDisturb() {
		return chatDisturb;
	}

	public void setChatDisturb(int chatDisturb) {
		this.chatDisturb = chatDisturb;
	}

	@Override
	public String toString() {
		return "YYChatExtra{" +
				"userId='" + userId + '\'' +
				", chatId='" + chatId + '\'' +
				", chatTop=" + chatTop +
				", chatDisturb=" + chatDisturb +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof YYChatExtra)) return false;
		// The BaseEntity check compares fieldValues, which the constructors and setters here never
		// fill.
		if (!super.equals(o)) return false;

		YYChatExtra that = (YYChatExtra) o;

		if (getChatTop() != that.getChatTop()) return false;
		if (getChatDisturb() != that.getChatDisturb()) return false;
		if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) return false;
		return !(getChatId() != null ? !getChatId().equals(that.getChatId()) : that.getChatId() != null);

	}

	@Override
	public int hashCode() {
		// For example, with an empty field map (hash 0), null ids, chatTop 1 and chatDisturb 0: 0,
		// then 0, then 0*31+1 = 1, then 1*31+0 = 31.
		int result = super.hashCode();
		result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
		result = 31 * result + (getChatId() != null ? getChatId().hashCode() : 0);
		result = 31 * result + getChatTop();
		result = 31 * result + getChatDisturb();
		return result;
	}
}
