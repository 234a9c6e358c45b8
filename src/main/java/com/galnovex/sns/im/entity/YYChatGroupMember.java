/*
 * Represents one member of a group chat as seen by the signed-in account. It can be built from a
 * MucMemberItem packet item, a JSON object, two bean types, a contact triple or database cursors.
 * Identity and role data (memberId, chatGroupId, affiliation, joinDate, assignAdminTime) live in
 * fields. The display name and photo are read back only through the attached YYUser, so a member
 * without a user shows empty strings. The main Cursor constructor also asks YYIMChatManager to
 * load missing or stale user data, and toContentValues writes the row back under the same column
 * constants.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;

import org.json.JSONObject;

/**
 * 实现功能:聊天组成员
 */
public class YYChatGroupMember extends BaseEntity implements BaseColumns,IUser {
    public static final int BANED = 0;
    /**
     * Column names for the member row; the Cursor constructor and toContentValues read and write
     * under these, so a rename must hold for both.
     */
    public static final String MEMBER_ID = "id";
    public static final String MEMBER_NAME = "name";
    public static final String ASSIGN_ADMIN_TIME = "assign_admin_time";
    public static final String MEMBER_PHOTO = "photo";
    public static final String BANNED_BLACK_LIST = "banned_black_list";
    public static final String BANNED_WHITE_LIST = "banned_white_list";
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String AFFILIATION = "affiliation";
    public static final String JOIN_DATE = "JOIN_DATE";
    public static final String USER_ID = "user_id";

    private static final long serialVersionUID = -5759566688707179330L;

    /**
     * 聊天组成员id
     */
    private String memberId;
    /**
     * Set from a cursor through getBareId, while the network and bean constructors store roomId
     * exactly as given.
     */
    private String chatGroupId;
    /**
     * 黑名单状态
     */
    private int bannedBlack;
    /**
     * 白名单状态
     */
    private int bannedWhite;
    /**
     * The signed-in account that owns this row, not the member. Most constructors fill it from
     * YYIMSessionManager, while the type-0 cursor constructor reads it from the jid column.
     */
    private String userId;
    /**
     * No constructor sets this, so it stays 0 unless setOrder is called; in this class only equals
     * and hashCode read it.
     */
    private int order;

    /**
     * Source of getMemberName and getMemebrPhoto. It stays null after the MucMemberItem, JSON and
     * bean constructors until setUser is called.
     */
    private YYUser user;

    public long getAssignAdminTime() {
        return assignAdminTime;
    }

    public void setAssignAdminTime(long assignAdminTime) {
        this.assignAdminTime = assignAdminTime;
    }

    /**
     * 用户分配管理员时间
     */
    private long assignAdminTime;

    /**
     * The banned-list flags are kept in memory only: toContentValues does not write them and
     * equals ignores them.
     */
    public int getBannedBlackList() {
        return bannedBlack;
    }

    public void setBannedBlackList(int bannedBlack) {
        this.bannedBlack = bannedBlack;
    }

    public int getBannedWhiteList() {
        return bannedWhite;
    }

    public void setBannedWhiteList(int bannedWhite) {
        this.bannedWhite = bannedWhite;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    private int affiliation;
    /**
     * 加入时间
     */
    private long joinDate;

    public int getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(int affiliation) {
        this.affiliation = affiliation;
    }

    public long getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(long joinDate) {
        this.joinDate = joinDate;
    }

    public boolean isOwner() {
        return affiliation == MucMemberItem.Affiliation.owner.getValue();
    }

    /**
     * Owners count as admins too, so isAdmin is true for both roles, while isOwner is true only
     * for the owner.
     */
    public boolean isAdmin() {
        return affiliation == MucMemberItem.Affiliation.admin.getValue() || isOwner();
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public YYUser getUser() {
        return user;
    }

    /**
     * Affiliation keeps the int default 0 when the item has none, and a missing join date becomes
     * 0 instead of failing on null. Name and photo go to setFieldValue, which the getters in this
     * class do not read.
     */
    public YYChatGroupMember(MucMemberItem mucMemberItem, String roomId) {
        this.memberId = JUMPHelper.getBareId(mucMemberItem.getJid());
        setFieldValue(MEMBER_PHOTO, mucMemberItem.getPhoto());
        setFieldValue(MEMBER_NAME, mucMemberItem.getName());
        this.chatGroupId = roomId;
        this.userId = YYIMSessionManager.getInstance().getUserId();
        if (null != mucMemberItem.getAffiliation()) {
            this.affiliation = mucMemberItem.getAffiliation().getValue();
        }
        this.joinDate = null == mucMemberItem.getJoinDate() ? 0 : mucMemberItem.getJoinDate().getTime();
        this.assignAdminTime = mucMemberItem.getAssignAdminTime();
    }

    /**
     * Missing keys fall back to the opt* defaults: empty strings for jid and name, and 0 for
     * affiliation and both longs. joinDate takes the messageVersionWhenJoin value, the same source
     * the bean constructors use.
     */
    public YYChatGroupMember(JSONObject jsonObject, String roomId) {
        this.memberId = JUMPHelper.getBareId(jsonObject.optString("jid"));
        setFieldValue(MEMBER_NAME, jsonObject.optString("name"));
        this.chatGroupId = roomId;
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.affiliation = MucMemberItem.Affiliation.valueOf(jsonObject.optInt("affiliation")).getValue();
        this.joinDate = jsonObject.optLong("messageVersionWhenJoin");
        this.assignAdminTime = jsonObject.optLong("assignAdminTime");
    }

    /**
     * Same mapping as the JSON constructor but from a parsed bean; affiliation stays 0 when the
     * bean has none instead of being looked up.
     */
    public YYChatGroupMember(YYChatGroupList.RoomItemsBean.MembersBean members, String roomId) {
        this.memberId = JUMPHelper.getBareId(members.getJid());
        setFieldValue(MEMBER_NAME, members.getName());
        this.chatGroupId = roomId;
        this.userId = YYIMSessionManager.getInstance().getUserId();
        if (null != members.getAffiliation()) {
            this.affiliation = MucMemberItem.Affiliation.valueOf(members.getAffiliation()).getValue();
        }
        this.joinDate = members.getMessageVersionWhenJoin();
        this.assignAdminTime = members.getAssignAdminTime();
    }

    /**
     * For a contact not yet tied to a group: chatGroupId and userId stay null. The YYUser gets the
     * contactsId as passed, while memberId keeps its getBareId form.
     */
    public YYChatGroupMember(String contactsId, String contactsName, String contactsPhoto) {
        this.memberId = JUMPHelper.getBareId(contactsId);
        setFieldValue(MEMBER_PHOTO, contactsPhoto);
        setFieldValue(MEMBER_NAME, contactsName);
        this.user = new YYUser(contactsId, contactsName, contactsPhoto);
    }

    /**
     * Builds both the member and its YYUser from the same cursor, so the query must carry the
     * member columns and whatever columns YYUser(Cursor) expects.
     */
    public YYChatGroupMember(Cursor cursor) {
        this.memberId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, MEMBER_ID));
        setFieldValue(MEMBER_PHOTO, YMDbUtil.getString(cursor, MEMBER_PHOTO));
        setFieldValue(MEMBER_NAME, YMDbUtil.getString(cursor, MEMBER_NAME));
        this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));

        this.user = new YYUser(cursor);
        // If the cursor gave no user id, the user is keyed by memberId and a load is requested.
        // Otherwise, a user whose date fails isDateInOneDay is reloaded, so a member's avatar is
        // refreshed at most about once a day per read.
        if (TextUtils.isEmpty(user.getId())) {
            user.setUserId(this.memberId);
            //没有用户信息，去加载用户信息
            YYIMChatManager.getInstance().loadUser(this.memberId);
        } else if(user!=null&&!JUMPHelper.isDateInOneDay(user.getDate())){
            //超时去加载用户信息-对方用户加入群的时候，对方头像可能更新了
            YYIMChatManager.getInstance().loadUser(this.memberId);
        }
        this.affiliation = YMDbUtil.getInt(cursor, AFFILIATION);
        this.joinDate = YMDbUtil.getLong(cursor, JOIN_DATE);
        this.assignAdminTime = YMDbUtil.getLong(cursor, ASSIGN_ADMIN_TIME);
    }

    /**
     * Alternate cursor layout that reads the avatar, fn and jid columns. Only type 0 is handled;
     * any other type leaves every field at its default. Unlike the other cursor constructor, it
     * sets no affiliation or dates and never requests a user load.
     */
    public YYChatGroupMember(Cursor cursor, int type) {
        if (type == 0) {
            this.memberId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, MEMBER_ID));
            setFieldValue(MEMBER_PHOTO, YMDbUtil.getString(cursor, "avatar"));
            setFieldValue(MEMBER_NAME, YMDbUtil.getString(cursor, "fn"));
            this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
            this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "jid"));
            this.user = new YYUser(cursor);
        }
    }
    /**
     * Same mapping as the list-bean constructor, but it also passes the photo to setFieldValue.
     */
    public YYChatGroupMember(YYChatGroupMembers.Member member, String roomId) {
        this.memberId = JUMPHelper.getBareId(member.getId());
        setFieldValue(MEMBER_PHOTO, member.getPhoto());
        setFieldValue(MEMBER_NAME, member.getName());
        this.chatGroupId = roomId;
        this.userId = YYIMSessionManager.getInstance().getUserId();
        if (null != member.getAffiliation()) {
            this.affiliation = MucMemberItem.Affiliation.valueOf(member.getAffiliation()).getValue();
        }
        this.joinDate = member.getMessageversionwhenjoin();
        this.assignAdminTime = member.getAssignAdminTime();
    }

    public YYChatGroupMember() {
        //empty
    }

    /**
     * Falls back to the user's id when memberId is null or empty, as after the no-arg constructor,
     * and returns null if there is no user either.
     */
    public String getMemberId() {
        if (TextUtils.isEmpty(this.memberId)){
            return null == user?null:user.getUserId();
        }
        return this.memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * Reads the avatar from the attached user, not the value stored by setMemberPhoto, and returns
     * an empty string instead of null when the user or avatar is missing.
     */
    public String getMemebrPhoto() {
        if (null == getUser() || TextUtils.isEmpty(getUser().getAvatar())) {
            return "";
        }
        return getUser().getAvatar();
    }

    public void setMemberPhoto(String memberPhoto) {
        setFieldValue(MEMBER_PHOTO, memberPhoto);
    }

    /**
     * Returns the user's getOnlyName, or "" when there is no user or the name is empty;
     * setMemberName writes to the field map instead, so it does not change this result.
     */
    public String getMemberName() {
        if (null == getUser() || TextUtils.isEmpty(getUser().getOnlyName())) {
            return "";
        }
        return getUser().getOnlyName();
    }

    public void setMemberName(String memberName) {
        setFieldValue(MEMBER_NAME, memberName);
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatroomId) {
        this.chatGroupId = chatroomId;
    }

    /**
     * The IUser view delegates to the getters above, so getId may come from the user, and getName
     * and getIcon are empty strings when there is no user.
     */
    @Override
    public String getName() {
        return getMemberName();
    }

    @Override
    public String getId() {
        return getMemberId();
    }

    @Override
    public String getIcon() {
        return getMemebrPhoto();
    }

    /**
     * Name and photo are written from the user, so a member with no user stores empty strings;
     * order and the banned flags are not written. Ids go through getFullId, and the Cursor
     * constructor reads them back through getBareId.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(MEMBER_ID, JUMPHelper.getFullId(getMemberId()));
        values.put(MEMBER_NAME, getName());
        values.put(MEMBER_PHOTO, getMemebrPhoto());
        values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getChatGroupId()));
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(AFFILIATION, getAffiliation());
        values.put(JOIN_DATE, getJoinDate());
        values.put(ASSIGN_ADMIN_TIME, getAssignAdminTime());
        return values;
    }

    /**
     * Requires the exact same class rather than an instanceof match. It then compares role data,
     * order, ids and the user; assignAdminTime and the banned flags are left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        YYChatGroupMember that = (YYChatGroupMember) o;

        if (affiliation != that.affiliation) return false;
        if (order != that.order) return false;
        if (joinDate != that.joinDate) return false;
        if (memberId != null ? !memberId.equals(that.memberId) : that.memberId != null) return false;
        if (chatGroupId != null ? !chatGroupId.equals(that.chatGroupId) : that.chatGroupId != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        return user != null ? user.equals(that.user) : that.user == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (memberId != null ? memberId.hashCode() : 0);
        result = 31 * result + (chatGroupId != null ? chatGroupId.hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + affiliation;
        result = 31 * result + order;
        // Folds the long into an int by XORing its high and low halves. For example, 4294967297
        // has high half 1 and low half 1, and gives 0.
        result = 31 * result + (int) (joinDate ^ (joinDate >>> 32));
        return result;
    }
}
