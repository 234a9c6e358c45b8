/*
 * Holds one banned-member record for a chat group and turns it into ContentValues whose keys are
 * the column constants declared here.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;

public class BannedListEntity extends BaseEntity {
	
	private String userId;
	
	private String bannedId;
	
	private String chatGroupId;
	
	private String memberId;
	
	/**
	 * Defaults to a single space, so EXTRA_FIELD is written with a non-null value unless a caller
	 * sets it to null.
	 */
	private String extraId = " ";
	
	/**
	 * toContentValues never writes this key, so the row id is left to the database.
	 */
	public final static String BANNED_ID = "_id";
	
	/**
	 * 群Id
	 */
	public final static String CHAT_GROUP_ID = "chat_group_id";
	
	/**
	 * 群成员Id
	 */
	public final static String MEMBER_ID = "member_id";
	
	/**
	 * 禁言人Id
	 */
	public final static String USER_ID = "user_id";
	
	public final static String EXTRA_FIELD = "extra_field";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBannedId() {
		return bannedId;
	}

	public void setBannedId(String bannedId) {
		this.bannedId = bannedId;
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	public void setChatGroupId(String chatGroupId) {
		this.chatGroupId = chatGroupId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getExtraId() {
		return extraId;
	}

	public void setExtraId(String extraId) {
		this.extraId = extraId;
	}

    /**
     * The USER_ID column comes from the session manager's current user, not from the userId field,
     * and bannedId is not written. Group and user ids go through JUMPHelper.getFullId, while
     * memberId is stored as given.
     */
    public ContentValues toContentValues() {
        ContentValues initialValues = new ContentValues();
        initialValues.put(MEMBER_ID, getMemberId());
		initialValues.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getChatGroupId()));
        initialValues.put(USER_ID, JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
        initialValues.put(EXTRA_FIELD, getExtraId());
        return initialValues;
    }

}
