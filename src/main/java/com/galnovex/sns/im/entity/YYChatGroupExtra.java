/*
 * Holds per-group flags for one account (chatTop, chatDisturb, showMemberName, collectToAssistant)
 * and maps them to and from a database row. An instance comes either from a chat id with default
 * flags, or from a Cursor row. toContentValues turns it back into column values under the same
 * column-name constants the Cursor constructor reads, so the two must stay in step. Each flag is
 * an int meant to hold SETTING_OFF or SETTING_ON.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

public class YYChatGroupExtra extends BaseEntity implements BaseColumns {
    /**
     * Column names used by both the Cursor constructor and toContentValues, so renaming one
     * changes how rows are read and how they are written.
     */
    public static final String USER_ID = "user_id";
    public static final String CHAT_ID = "chat_id";
    public static final String CHAT_TOP = "chat_top";
    public static final String CHAT_DISTURB = "chat_disturb";
    public static final String SHOW_MEMBER_NAME = "show_member_name";
    public static final String COLLECT_TO_ASSISTANT = "collect_to_assistant";
    private static final long serialVersionUID = 2285416146962621252L;
    /**
     * Flag values used by the defaults in the chat-id constructor: 0 means off and 1 means on.
     */
    public static int SETTING_OFF = 0;
    public static int SETTING_ON = 1;

    private String userId;

    private String chatId;

    private int chatTop;

    private int chatDisturb;

    private int showMemberName;

    private int collectToAssistant;

    public YYChatGroupExtra() {
        // empty
    }

    public int getCollectToAssistant() {
        return collectToAssistant;
    }

    public void setCollectToAssistant(int collectToAssistant) {
        this.collectToAssistant = collectToAssistant;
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

    public int getShowMemberName() {
        return showMemberName;
    }

    public void setShowMemberName(int showMemberName) {
        this.showMemberName = showMemberName;
    }

    /**
     * Defaults for a group with no stored row: owned by the current session user, with every flag
     * off except showMemberName, which starts on. The user id is read from the YYIMSessionManager
     * singleton at construction time, so it is whoever is signed in at that moment.
     */
    public YYChatGroupExtra(String chatId) {
        this.setUserId(YYIMSessionManager.getInstance().getUserId());
        this.setChatId(chatId);
        this.setChatTop(SETTING_OFF);
        this.setChatDisturb(SETTING_OFF);
        this.setShowMemberName(SETTING_ON);
        this.setCollectToAssistant(SETTING_OFF);
    }

    /**
     * Reads each column by its constant name through YMDbUtil; both ids pass through getBareId
     * here, the counterpart of the getFullId calls in toContentValues.
     */
    public YYChatGroupExtra(Cursor cursor) {
        this.setUserId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID)));
        this.setChatId(JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_ID)));
        this.setChatTop(YMDbUtil.getInt(cursor, CHAT_TOP));
        this.setChatDisturb(YMDbUtil.getInt(cursor, CHAT_DISTURB));
        this.setShowMemberName(YMDbUtil.getInt(cursor, SHOW_MEMBER_NAME));
        this.setCollectToAssistant(YMDbUtil.getInt(cursor, COLLECT_TO_ASSISTANT));
    }

    /**
     * Only the six named columns are put; the _ID column from BaseColumns is not included.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Ids are written through getFullId, while the Cursor constructor reads them back through
        // getBareId.
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(CHAT_ID, JUMPHelper.getFullId(getChatId()));
        values.put(CHAT_DISTURB, getChatDisturb());
        values.put(CHAT_TOP, getChatTop());
        values.put(SHOW_MEMBER_NAME, getShowMemberName());
        values.put(COLLECT_TO_ASSISTANT, getCollectToAssistant());
        return values;
    }

    @Override
    public String toString() {
        return "YYChatGroupExtra{" +
                "userId='" + userId + '\'' +
                ", chatId='" + chatId + '\'' +
                ", chatTop=" + chatTop +
                ", chatDisturb=" + chatDisturb +
                ", showMemberName=" + showMemberName +
                '}';
    }

    /**
     * Equality layers BaseEntity.equals with both ids and the three display flags.
     * collectToAssistant is not compared, so two instances that differ only there are equal when
     * the superclass agrees.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYChatGroupExtra)) return false;
        if (!super.equals(o)) return false;

        YYChatGroupExtra that = (YYChatGroupExtra) o;

        if (getChatTop() != that.getChatTop()) return false;
        if (getChatDisturb() != that.getChatDisturb()) return false;
        if (getShowMemberName() != that.getShowMemberName()) return false;
        if (getUserId() != null ? !getUserId().equals(that.getUserId()) : that.getUserId() != null) return false;
        return getChatId() != null ? getChatId().equals(that.getChatId()) : that.getChatId() == null;


    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in the same fields as equals with the usual
        // multiply-by-31 step, so equal objects hash alike.
        int result = super.hashCode();
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getChatId() != null ? getChatId().hashCode() : 0);
        result = 31 * result + getChatTop();
        result = 31 * result + getChatDisturb();
        result = 31 * result + getShowMemberName();
        return result;
    }
}
