/*
 * Represents one row of the recent-conversation list: a constructor reads it from a database
 * Cursor, and toContentValues turns it back into column values for writing. Direction decides
 * which side is the current account. When it is 1 the account is the sender (fromId) and the
 * group_chat_id column holds the recipient; otherwise the roles swap, and both conversions follow
 * this mapping. Ids are stored in full form and held in bare form through JUMPHelper, except ids
 * JUMPHelper reports as anonymous, which pass through unchanged. With loadRelated, the constructor
 * also builds the user, chat group or public account from the same cursor row, and the unread @
 * count is derived from two session versions.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * This class encapsulates the information about RecentChat in YYIM SDK.
 * It represent anything about the Recent Chat information.
 */
public class YYRecentChat extends BaseEntity {
    /**
     * Fixes the serialized form's version; content is transient and so is left out of
     * serialization.
     */
    private static final long serialVersionUID = -945173323062662423L;

    /**
     * Bare ids of the receiving and sending side; which of the two is the current account depends
     * on direction, as getChatGroupId shows.
     */
    private String toId;
    private String fromId;

    /**
     * Read from opposite_id, bare unless anonymous; exposed through getOppoId and setOppoId and
     * used as the id of the related YYUser.
     */
    private String userId;

    /**
     * A value of 1 means the current account sent the latest message, and any other value is
     * treated as received. It is boxed, so comparing getDirection() == 1 throws if it was never
     * set.
     */
    private Integer direction;

    private String message;

    private Integer status;

    private Integer type;

    /**
     * Only chat, groupchat and pubaccountchat make the constructor load related objects; any other
     * value loads none.
     */
    private String chat_type;

    private int cusContentType;

    private Long date;

    private Integer newmsg_count;

    /**
     * Not read from the cursor nor written by toContentValues; only setRoster fills it.
     */
    private YYRoster roster;

    /**
     * Built from the same cursor row for chat and groupchat, and for pubaccountchat when the
     * counterpart is not the account itself.
     */
    private YYUser user;

    private int specificState;

    /**
     * Filled from the ISAT column and by setAtCount, but getAtCount, equals, hashCode and
     * toContentValues use the value derived from the session versions; only toString prints this
     * field.
     */
    private int atCount;

    /**
     * Kept as ints; isTop() and isNodisTub() treat only YYChatExtra.SETTING_ON as enabled.
     */
    private int isTop;

    private int isNoDisTub;

    private String pid;

    /**
     * Read from the agroup column; toContentValues does not write it back.
     */
    private String group;

    /**
     * 会话版本
     */
    private long sessionVersion;

    /**
     * Column names shared by the cursor constructor and toContentValues, so renaming one changes
     * both the read and the write.
     */
    public static final String IS_TOP = "is_top";
    public static final String IS_NODISTUB = "is_nodistub";
    public static final String NEWMSG_COUNT = "newmsg_count";
    public static final String TAG1 = "tag1";
    public static final String TAG2 = "tag2";
    public static final String TAG3 = "tag3";
    public static final String TAG4 = "tag4";
    public static final String TAG5 = "tag5";

    public static final String SPECIAL_FOLLOW_COUNT = "special_follow_count";
    /**
     * Read through YMDbUtil.getInt with an extra argument of 0, and not written by
     * toContentValues.
     */
    private int specialFollowCount;
    /**
     * Round-trips through the revoke_user_id column.
     */
    private String revokeUserId;
    /**
     * 是否移动到集团助手
     */
    public static final String IS_COLLECT_TO_ASSISTANT = "is_collect_to_assistant";
    /**
     * Compared against YYChatGroupExtra.SETTING_ON, not the YYChatExtra constant used for the top
     * and no-disturb flags.
     */
    private int collectToAssistant;

    public static final String ISAT = "ISAT";
    /**
     * 当前最后一条@消息sessionVersion
     */
    public static final String LAST_AT_SESSION_VERSION = "last_at_session_version";
    /**
     * 最后读取生效的sessionVersion
     */
    public static final String LAST_READED_SESSION_VERSION = "last_readed_session_version";
    /**
     * 当前账号应用信息
     */
    public static final String APP_KEY = "app_key";
    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Together these give the unread @ count in getAtCount; both round-trip through their own
     * columns.
     */
    private long lastReadedSessionVersion;
    private long lastAtSessionVersion;

    /**
     * Returns the counterpart side, which the constructor loaded from group_chat_id: toId when
     * direction is 1, fromId otherwise. Example: a received row whose group_chat_id names room R
     * has fromId R, so R is returned. Unboxing direction throws if it is null.
     */
    public String getChatGroupId() {

        if (getDirection() == 1) {
            return toId;
        }

        return fromId;
    }

    public long getLastReadedSessionVersion() {
        return lastReadedSessionVersion;
    }

    public void setLastReadedSessionVersion(long lastReadedSessionVersion) {
        this.lastReadedSessionVersion = lastReadedSessionVersion;
    }

    public long getLastAtSessionVersion() {
        return lastAtSessionVersion;
    }

    public void setLastAtSessionVersion(long lastAtSessionVersion) {
        this.lastAtSessionVersion = lastAtSessionVersion;
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public YYPubAccount getYyPubAccount() {
        return yyPubAccount;
    }

    public void setYyPubAccount(YYPubAccount yyPubAccount) {
        this.yyPubAccount = yyPubAccount;
    }

    public YYChatGroup getYyChatGroup() {
        return yyChatGroup;
    }

    public void setYyChatGroup(YYChatGroup yyChatGroup) {
        this.yyChatGroup = yyChatGroup;
    }

    /**
     * Filled only by the constructor when loadRelated is true and chat_type is pubaccountchat or
     * groupchat respectively; otherwise they stay null unless set.
     */
    private YYPubAccount yyPubAccount;
    private YYChatGroup yyChatGroup;

    /**
     * Leaves every field at its default, so direction and chat_type are null until set. Set
     * direction before calling toContentValues or getChatGroupId.
     */
    public YYRecentChat() {

    }

    /**
     * 从数据库中初始化会话对象
     *
     * @param cursor      数据库游标
     * @param loadRelated 是否加载关联对象
     */
    public YYRecentChat(Cursor cursor, boolean loadRelated) {

        // Direction is read first because it decides whether self_id feeds fromId or toId below.
        direction = YMDbUtil.getInt(cursor, "direction");

        if (direction == 1) {
            // In an anonymous session the stored self_id is ignored and the session's current user
            // id is used. This matches the fixed self_id that toContentValues writes for anonymous
            // sessions.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                fromId = YYIMSessionManager.getInstance().getUserId();
            } else {
                fromId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "self_id"));
            }

            // Anonymous ids are kept verbatim; all others are reduced to their bare form.
            if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, "group_chat_id"))) {
                toId = YMDbUtil.getString(cursor, "group_chat_id");
            } else {
                toId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "group_chat_id"));
            }

        } else {
            // Received rows mirror the sent case: the account goes to toId and the counterpart
            // from group_chat_id goes to fromId.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                toId = YYIMSessionManager.getInstance().getUserId();
            } else {
                toId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "self_id"));
            }

            if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, "group_chat_id"))) {
                fromId = YMDbUtil.getString(cursor, "group_chat_id");
            } else {
                fromId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "group_chat_id"));
            }
        }

        // The counterpart id follows the same anonymous-or-bare rule as the other ids.
        if (JUMPHelper.isAnonymousId(YMDbUtil.getString(cursor, "opposite_id"))) {
            this.userId = YMDbUtil.getString(cursor, "opposite_id");
        } else {
            this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, "opposite_id"));
        }

        // Scalar columns are copied as read, whatever the value of loadRelated.
        this.message = YMDbUtil.getString(cursor, "message");
        this.status = YMDbUtil.getInt(cursor, "status");
        this.type = YMDbUtil.getInt(cursor, "type");
        this.chat_type = YMDbUtil.getString(cursor, "chat_type");
        this.date = YMDbUtil.getLong(cursor, "date");
        this.newmsg_count = YMDbUtil.getInt(cursor, NEWMSG_COUNT);
        this.specificState = YMDbUtil.getInt(cursor, "specific_status");
        this.atCount = YMDbUtil.getInt(cursor, ISAT);
        this.isTop = YMDbUtil.getInt(cursor, IS_TOP);
        this.isNoDisTub = YMDbUtil.getInt(cursor, IS_NODISTUB);

        // chat_type must be non-null here when loadRelated is true, because equals is called on
        // it. Plain and group chats both get a YYUser from the joined columns of the same row.
        if (loadRelated && (chat_type.equals("chat") || chat_type.equals("groupchat"))) {
            this.user = new YYUser(cursor);
            // An empty id means the row carried no local user data, so the id is filled in from
            // userId and a reload is requested. Otherwise a reload is requested only when
            // JUMPHelper.isDateInOneDay rejects the user's date.
            if (TextUtils.isEmpty(user.getId())) {
                //本地没有用户信息，重新加载
                this.user.setUserId(userId);

                YYIMChatManager.getInstance().loadUser(userId);
            } else {
                if (this.user != null && !JUMPHelper.isDateInOneDay(this.user.getDate())) {
                    YYIMChatManager.getInstance().loadUser(userId);
                }
            }
            if (chat_type.equals("groupchat")) {
                // The group is built with false for its own related loading. It falls back to
                // group_chat_id as its id when the row has no group data.
                this.yyChatGroup = new YYChatGroup(cursor, false);
                if (TextUtils.isEmpty(yyChatGroup.getId())) {
                    yyChatGroup.setChatGroupId(YMDbUtil.getString(cursor, "group_chat_id"));
                }
            }
        } else if (loadRelated && chat_type.equals("pubaccountchat")) {
            // The public account falls back to group_chat_id as its id in the same way when the
            // row has no account data.
            this.yyPubAccount = new YYPubAccount(cursor, false);
            if (TextUtils.isEmpty(yyPubAccount.getId())) {
                yyPubAccount.setAccountId(YMDbUtil.getString(cursor, "group_chat_id"));
            }

            //对方不是公众号本身时 加载用户信息
            if (!userId.equals(YMDbUtil.getString(cursor, "group_chat_id"))) {

                // Reached only when opposite_id differs from the account id in group_chat_id;
                // userId must be non-null for that check. The user is then loaded and refreshed by
                // the same rules as plain chats.
                this.user = new YYUser(cursor);
                if (TextUtils.isEmpty(user.getId())) {
                    //本地没有用户信息，重新加载
                    this.user.setUserId(userId);

                    YYIMChatManager.getInstance().loadUser(userId);
                } else {
                    if (this.user != null && !JUMPHelper.isDateInOneDay(this.user.getDate())) {
                        YYIMChatManager.getInstance().loadUser(userId);
                    }
                }
            }
        }

        // The remaining columns are read for every row, whatever the value of loadRelated.
        this.pid = YMDbUtil.getString(cursor, "pid");

        this.cusContentType = YMDbUtil.getInt(cursor, "CUSTOM_CONTENT_TYPE");

        this.group = YMDbUtil.getString(cursor, "agroup");

        this.sessionVersion = YMDbUtil.getLong(cursor, "SESSION_VERSION");

        this.collectToAssistant = YMDbUtil.getInt(cursor, IS_COLLECT_TO_ASSISTANT);

        this.lastAtSessionVersion = YMDbUtil.getLong(cursor, LAST_AT_SESSION_VERSION);
        this.lastReadedSessionVersion = YMDbUtil.getLong(cursor, LAST_READED_SESSION_VERSION);

        this.appKey = YMDbUtil.getString(cursor, APP_KEY);
        // specialFollowCount is read here but not written back by toContentValues.
        this.specialFollowCount = YMDbUtil.getInt(cursor, SPECIAL_FOLLOW_COUNT, 0);
        this.revokeUserId = YMDbUtil.getString(cursor, "revoke_user_id");
    }

    private transient YYMessageContent content;

    public int getCusContentType() {
        return cusContentType;
    }

    public void setCusContentType(int cusContentType) {
        this.cusContentType = cusContentType;
    }

    /**
     * True only when the stored int equals YYChatExtra.SETTING_ON; any other value, including the
     * default 0 of a new object, counts as off unless that constant is 0.
     */
    public boolean isNodisTub() {
        return isNoDisTub == YYChatExtra.SETTING_ON;
    }

    public boolean isTop() {
        return isTop == YYChatExtra.SETTING_ON;
    }

    public void setTop(int isTop) {
        this.isTop = isTop;

    }

    public void setIsNoDisTub(int isNoDisTub) {
        this.isNoDisTub = isNoDisTub;
    }


    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Changes only the raw field; getAtCount ignores it.
     */
    public void setAtCount(int atCount) {
        this.atCount = atCount;
    }

    /**
     * The count is the gap between the latest @ version and the last read version, floored at 0.
     * Example: lastAt 12 and lastReaded 9 give 3, while lastAt 9 and lastReaded 12 give 0. The
     * long gap is cast to int.
     */
    public int getAtCount() {
        long at = lastAtSessionVersion - lastReadedSessionVersion;
        return at > 0 ? (int) at : 0;
    }

    public int getSpecificState() {
        return specificState;
    }

    public void setSpecificState(int specificState) {
        this.specificState = specificState;
    }

    /**
     * Parses message with type on first call through YYMessageContent.parseMessage and then reuses
     * the cached object.
     */
    public YYMessageContent getChatContent() {
        if (this.content == null) {
            this.content = YYMessageContent.parseMessage(getMessage(), type);
        }
        return this.content;
    }

    /**
     * Shortcut that always loads related objects, with the same chat_type precondition as the
     * two-argument constructor.
     */
    public YYRecentChat(Cursor cursor) {
        this(cursor, true);
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * 获取单聊时对方的ID
     */
    public String getOppoId() {
        return userId;
    }

    public void setOppoId(String userId) {
        this.userId = userId;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getChat_type() {
        return chat_type;
    }

    public void setChat_type(String chat_type) {
        this.chat_type = chat_type;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public YYUser getUser() {
        return this.user;
    }

    public void setUser(YYUser user) {
        this.user = user;
    }

    public YYRoster getRoster() {
        return roster;
    }

    public void setRoster(YYRoster roster) {
        this.roster = roster;
    }

    public Integer getNewmsg_count() {
        return newmsg_count;
    }

    public void setNewmsg_count(Integer newmsg_count) {
        this.newmsg_count = newmsg_count;
    }

    public int getCollectToAssistant() {
        return collectToAssistant;
    }

    /**
     * Uses YYChatGroupExtra.SETTING_ON, so a stored value counts as collected only when it equals
     * that constant.
     */
    public boolean isCollectToAssistant() {
        return collectToAssistant == YYChatGroupExtra.SETTING_ON;
    }

    public void setCollectToAssistant(int collectToAssistant) {
        this.collectToAssistant = collectToAssistant;
    }

    public int getSpecialFollowCount() {
        return specialFollowCount;
    }

    public void setSpecialFollowCount(int specialFollowCount) {
        this.specialFollowCount = specialFollowCount;
    }

    public String getRevokeUserId() {
        return revokeUserId;
    }

    public void setRevokeUserId(String revokeUserId) {
        this.revokeUserId = revokeUserId;
    }

    /**
     * Inverse of the cursor constructor for the columns it writes: ids are widened with
     * JUMPHelper.getFullId unless anonymous. group, specialFollowCount, roster, user and the
     * related objects are not written. Direction must be non-null because it is unboxed.
     */
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();
        if (getDirection() == 1)// 1：发送状态
        {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                // Anonymous sessions always write the same fixed self_id. The constructor replaces
                // it with the session's current user id when reading.
                result.put("self_id", "anonymousUserId/" + "ANONYMOUS");
            } else {
                result.put("self_id", JUMPHelper.getFullId(getFromId()));
            }
            if (JUMPHelper.isAnonymousId(getToId())) {
                // Anonymous counterpart ids are written unchanged, matching the constructor, which
                // keeps them unchanged when reading.
                result.put("group_chat_id", getToId());
            } else {
                result.put("group_chat_id", JUMPHelper.getFullId(getToId()));
            }
        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                result.put("self_id", "anonymousUserId/" + "ANONYMOUS");
            } else {
                result.put("self_id", JUMPHelper.getFullId(getToId()));
            }
            if (JUMPHelper.isAnonymousId(getFromId())) {
                result.put("group_chat_id", getFromId());
            } else {
                result.put("group_chat_id", JUMPHelper.getFullId(getFromId()));
            }
        }

        // The opposite id follows the same anonymous-or-full rule.
        if (JUMPHelper.isAnonymousId(getOppoId())) {
            result.put("opposite_id", getOppoId());
        } else {
            result.put("opposite_id", JUMPHelper.getFullId(getOppoId()));
        }

        result.put("direction", getDirection());
        result.put("message", getMessage());
        result.put("status", getStatus());
        result.put("type", getType());
        result.put("chat_type", getChat_type());
        result.put("date", getDate());
        result.put("specific_status", getSpecificState());
        // The ISAT column receives the derived count from the session versions, not the raw
        // atCount field.
        result.put(ISAT, getAtCount());
        // The flags are written as their raw ints, so any value other than SETTING_ON survives a
        // round trip.
        result.put(IS_TOP, isTop);
        result.put(IS_NODISTUB, isNoDisTub);
        result.put(NEWMSG_COUNT, getNewmsg_count());
        result.put("pid", getPid());
        result.put("CUSTOM_CONTENT_TYPE", getCusContentType());
        result.put("SESSION_VERSION", getSessionVersion());
        result.put(YYRecentChat.IS_COLLECT_TO_ASSISTANT, getCollectToAssistant());
        result.put(LAST_AT_SESSION_VERSION, getLastAtSessionVersion());
        result.put(LAST_READED_SESSION_VERSION, getLastReadedSessionVersion());
        result.put(APP_KEY, getAppKey());
        result.put("revoke_user_id", getRevokeUserId());
        return result;
    }

    @Override
    public String toString() {
        // Prints the raw atCount field and the cached content, which stays null until
        // getChatContent has been called.
        return "YYRecentChat{" +
                "toId='" + toId + '\'' +
                ", fromId='" + fromId + '\'' +
                ", userId='" + userId + '\'' +
                ", direction=" + direction +
                ", message='" + message + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", chat_type='" + chat_type + '\'' +
                ", cusContentType=" + cusContentType +
                ", date=" + date +
                ", newmsg_count=" + newmsg_count +
                ", roster=" + roster +
                ", user=" + user +
                ", specificState=" + specificState +
                ", atCount=" + atCount +
                ", isTop=" + isTop +
                ", isNoDisTub=" + isNoDisTub +
                ", pid='" + pid + '\'' +
                ", revokeUserId='" + revokeUserId + '\'' +
                ", content=" + content +
                '}';
    }

    /**
     * Equality covers the ids, direction, message, status, type, chat type, date, counts, flags
     * and pid. It leaves out the parsed content (derived from message and type), the user, roster,
     * group, public account, session versions and app key. hashCode uses the same set, so the two
     * methods must stay in sync.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYRecentChat)) return false;

        YYRecentChat that = (YYRecentChat) o;

        if (getCusContentType() != that.getCusContentType()) return false;
        if (getSpecificState() != that.getSpecificState()) return false;
        // getAtCount is derived, so the two session versions affect equality through their
        // difference even though they are not compared directly.
        if (getAtCount() != that.getAtCount()) return false;
        if (isTop != that.isTop) return false;
        if (isNoDisTub != that.isNoDisTub) return false;
        if (getToId() != null ? !getToId().equals(that.getToId()) : that.getToId() != null) return false;
        if (getFromId() != null ? !getFromId().equals(that.getFromId()) : that.getFromId() != null) return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (getDirection() != null ? !getDirection().equals(that.getDirection()) : that.getDirection() != null)
            return false;
        if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) return false;
        if (getStatus() != null ? !getStatus().equals(that.getStatus()) : that.getStatus() != null) return false;
        if (getType() != null ? !getType().equals(that.getType()) : that.getType() != null) return false;
        if (getChat_type() != null ? !getChat_type().equals(that.getChat_type()) : that.getChat_type() != null)
            return false;
        if (getDate() != null ? !getDate().equals(that.getDate()) : that.getDate() != null) return false;
        if (getNewmsg_count() != null ? !getNewmsg_count().equals(that.getNewmsg_count()) : that.getNewmsg_count() != null)
            return false;
        // Content is only set after getChatContent has been called, so it is not compared here.
        // It is derived from message and type, which are already compared above.
        return getPid() != null ? getPid().equals(that.getPid()) : that.getPid() == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual multiplier of 31. Null
        // references add 0 and int fields are added directly, so objects that are equal produce
        // the same hash.
        int result = getToId() != null ? getToId().hashCode() : 0;
        result = 31 * result + (getFromId() != null ? getFromId().hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (getDirection() != null ? getDirection().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getChat_type() != null ? getChat_type().hashCode() : 0);
        result = 31 * result + getCusContentType();
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getNewmsg_count() != null ? getNewmsg_count().hashCode() : 0);
        result = 31 * result + getSpecificState();
        result = 31 * result + getAtCount();
        result = 31 * result + isTop;
        result = 31 * result + isNoDisTub;
        result = 31 * result + (getPid() != null ? getPid().hashCode() : 0);
        return result;
    }
}
