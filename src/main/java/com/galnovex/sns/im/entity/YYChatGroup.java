/*
 * Models one chat group as seen by the signed-in user, and converts it between database cursor
 * rows, server packets, list items and a bare id/name pair. Several constructors register the new
 * instance in the YYIMEntityCacheManager chatgroup cache. Some do so only when no entry exists
 * yet, and others call cache unconditionally. toContentValue writes the same columns the cursor
 * constructors read, storing ids through JUMPHelper.getFullId and reading them back through
 * getBareId. When a group has no name, buildDefaultGroupName joins up to five member names, writes
 * the result where the stored name is still empty and patches the cached entity; dynamicLoadName
 * runs that work off the main thread and delivers the name on it.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.PinYinUtil;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MUCItem;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.entity.AnnouncementEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.sollazo.util.StringUtils;

/**
 * Implements IGroupUser by mapping getName, getId, getIcon, getSize and getUsers onto the group's
 * own fields and member query, and takes the _ID column name from BaseColumns.
 */
public class YYChatGroup extends BaseEntity implements BaseColumns, IGroupUser {

    /**
     * These column names are shared by toContentValue and both cursor constructors, so renaming
     * one breaks reading back rows that are already stored. The "jid" column holds the owning
     * session user, not the group.
     */
    public static final String USER_ID = "jid";
    public static final String CHAT_GROUP_ID = "chat_group_id";
    public static final String CHAT_GROUP_NAME = "chat_group_name";
    public static final String CHAT_GROUP_TYPE = "chat_group_type";
    /**
     * Holds a SupperGroupType ordinal: 0 for common, 1 for supper.
     */
    public static final String IS_SUPPER_CHATGROUP = "IS_SUPPER_CHATGROUP";
    public static final String MEMBER_COUNT = "MEMBER_COUNT";
    public static final String AVATAR = "AVATAR";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String GROUP_NAME_PINYIN = "GROUP_NAME_PINYIN";
    public static final String ANNOUNCEMENT = "ANNOUNCEMENT";
    public static final String ANNOUNCEMENT_CREATE_TS = "ANNOUNCEMENT_CREATE_TS";
    public static final String ANNOUNCEMENT_CREATOR = "ANNOUNCEMENT_CREATOR";
    public static final String CHATGROUP_TAG = "chatgroup_tag";
    public static final String SAFE_MODE = "SAFE_MODE";
    public static final String MEMBER_ATALL = "MEMBER_ATALL";
    public static final String ACTIVE_TS = "ACTIVE_TS";
    /**
     * The five deprecated tag columns are neither read nor written here; tags live only in memory
     * in the tags field.
     */
    @Deprecated
    public static final String TAG1 = "tag1";
    @Deprecated
    public static final String TAG2 = "tag2";
    @Deprecated
    public static final String TAG3 = "tag3";
    @Deprecated
    public static final String TAG4 = "tag4";
    @Deprecated
    public static final String TAG5 = "tag5";
    public static final String BANNED = "BANNED";
    public static final String TS = "ts";

    private static final long serialVersionUID = 7864669787778762191L;

    /**
     * Values for type; a group the chat manager reports as collected gets COLLECT_TYPE (1).
     */
    public static final int COMMON_TYPE = 0;
    public static final int COLLECT_TYPE = 1;
    /**
     * Selects the joined member-and-group cursor layout in the (Cursor, int) constructor; it
     * shares the value 0 with COMMON_TYPE but has an unrelated meaning.
     */
    public static final int CHAT_GROUP_MEMBER_AND_GROUP_INFO_CURSOR_TYPE = 0;

    /**
     * Caps both the members fetched for getUsers and the number of names joined by
     * buildDefaultGroupName.
     */
    public static final int MAX_ICON_NUM = 5;

    // 加入
    public static final int STATE_JOIN = 1;
    // 未加入
    public static final int STATE_UNJOIN = 0;

    public static final String MAX_MEMBER_COUNT = "max_member_count";

    /**
     * Owning session user id; setId writes this field, not chatGroupId.
     */
    private String userId;
    private String chatGroupName;
    private String chatGroupId;
    /**
     * Both cursor constructors and the detail-packet and id/name constructors always set
     * STATE_JOIN; only the MUCItem and RoomItemsBean constructors can produce STATE_UNJOIN.
     */
    private int state;
    private int type;
    private int memberCount;
    private int maxMemberCount; // 群成员上限
    private boolean isSupperChatGroup;

    private String avatar;
    private String description;
    private String groupNamePinyin;
    private String announcement;
    /**
     * Stays 0 when the source carries no announcement.
     */
    private long announcementCreateTs = 0;
    private String announcementCreator;
    private boolean isSafeMode; // 隐私模式
    private boolean ismemberAtAll; // @所有人权限
    private boolean isBanned; // 禁言模式

    private long ts;
    /**
     * Filled only by the joined cursor constructor from column "fn", and never written back by
     * toContentValue.
     */
    private String extraName;
    /**
     * Read from the ACTIVE_TS column but not included in toContentValue, so saving this entity
     * does not set that column.
     */
    private long activeTs;

    /**
     * May be null; when set from a packet it is an Arrays.asList view, which throws
     * UnsupportedOperationException on add or remove.
     */
    private List<String> tags;

    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public boolean isIsmemberAtAll() {
        return ismemberAtAll;
    }

    public void setIsmemberAtAll(boolean ismemberAtAll) {
        this.ismemberAtAll = ismemberAtAll;
    }

    /**
     * Stored by ordinal, so reordering these constants changes the meaning of rows already in the
     * database.
     */
    public enum SupperGroupType {
        common, supper
    }

    /**
     * Sets only the owner id from the current session; every other field keeps its Java default.
     */
    public YYChatGroup() {
        userId = YYIMSessionManager.getInstance().getUserId();
    }

    public YYChatGroup(Cursor c) {
        this(c, true);
    }

    /**
     * Ids pass through getBareId, and state is forced to STATE_JOIN whatever the row holds. With
     * shouldCache true the instance is cached only when no entry exists for the id, so an already
     * cached object keeps priority over this one; passing false builds a detached copy that never
     * touches the cache.
     */
    public YYChatGroup(Cursor c, boolean shouldCache) {
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(c, USER_ID));
        this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(c, CHAT_GROUP_ID));
        this.chatGroupName = YMDbUtil.getString(c, CHAT_GROUP_NAME);
        this.type = YMDbUtil.getInt(c, CHAT_GROUP_TYPE);
        setState(STATE_JOIN);
        this.memberCount = YMDbUtil.getInt(c, MEMBER_COUNT);
        // Only a stored value equal to the supper ordinal (1) gives true; null or any other number
        // reads as a common group.
        this.isSupperChatGroup = YMDbUtil.getInt(c, IS_SUPPER_CHATGROUP) == SupperGroupType.supper.ordinal();
        this.avatar = YMDbUtil.getString(c, AVATAR);
        this.description = YMDbUtil.getString(c, DESCRIPTION);
        this.groupNamePinyin = YMDbUtil.getString(c, GROUP_NAME_PINYIN);
        this.announcement = YMDbUtil.getString(c, ANNOUNCEMENT);
        this.announcementCreateTs = YMDbUtil.getLong(c, ANNOUNCEMENT_CREATE_TS);
        this.announcementCreator = JUMPHelper.getBareId(YMDbUtil.getString(c, ANNOUNCEMENT_CREATOR));
        // Flags are stored as 1 or 0, and only exactly 1 reads as true.
        this.isSafeMode = YMDbUtil.getInt(c, SAFE_MODE) == 1;
        this.ismemberAtAll = YMDbUtil.getInt(c, MEMBER_ATALL) == 1;
        this.isBanned = YMDbUtil.getInt(c, BANNED) == 1;
        this.activeTs = YMDbUtil.getLong(c, ACTIVE_TS);
        this.ts = YMDbUtil.getLong(c, TS);
        this.maxMemberCount = YMDbUtil.getInt(c, MAX_MEMBER_COUNT);

        if (shouldCache) {
            YYChatGroup cache = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);
            if (cache == null) {
                YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, chatGroupId,
                        this);
            }
        }
    }

    /**
     * Builds a group from a server detail reply. type comes from the local collected-group check
     * rather than the packet, description is left null, and the instance is always passed to the
     * cache.
     */
    public YYChatGroup(MUCDetailInfoResultPacket chatGroupDetailInfoResultPacket) {
        userId = YYIMSessionManager.getInstance().getUserId();
        chatGroupId = JUMPHelper.getBareId(chatGroupDetailInfoResultPacket.getFrom());
        chatGroupName = chatGroupDetailInfoResultPacket.getNaturalLanguageName();

        setType(YYIMChatManager.getInstance().isCollectedChatGroup(chatGroupId) ? COLLECT_TYPE : COMMON_TYPE);
        setState(STATE_JOIN);
        isSupperChatGroup = chatGroupDetailInfoResultPacket.isSuperLarge();
        memberCount = chatGroupDetailInfoResultPacket.getNumberOfMembers();
        // tags stay null when the packet has none, and getTags then returns an empty list.
        if (chatGroupDetailInfoResultPacket.getTag() != null) {
            tags = Arrays.asList(chatGroupDetailInfoResultPacket.getTag());
        }
        // getName returns "" for a null name, so an unnamed group gets an empty pinyin without
        // calling PinYinUtil.
        groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        // Without an announcement, the content and creator stay null and the timestamp stays 0.
        AnnouncementEntity announcement = chatGroupDetailInfoResultPacket.getAnnouncement();
        if (announcement != null) {
            this.announcement = announcement.getContent();
            announcementCreateTs = announcement.getTs();
            announcementCreator = JUMPHelper.getBareId(announcement.getCreator());
        }
        this.isSafeMode = chatGroupDetailInfoResultPacket.isSafeModel();
        this.ismemberAtAll = chatGroupDetailInfoResultPacket.isMemberAtAll();
        this.isBanned = chatGroupDetailInfoResultPacket.isBanned();
        this.ts = chatGroupDetailInfoResultPacket.getTs();
        this.avatar = chatGroupDetailInfoResultPacket.getPhoto();
        this.maxMemberCount = chatGroupDetailInfoResultPacket.getMaxUsers();

        YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, this.chatGroupId,
                this);
    }

    /**
     * With any type other than the joined layout, nothing is read: userId and ids stay null, state
     * is 0 (unjoined) and nothing is cached. The joined layout differs from the plain cursor
     * constructor only by also reading extraName from "fn" and by always checking the cache.
     */
    public YYChatGroup(Cursor cursor, int type) {
        if (type == CHAT_GROUP_MEMBER_AND_GROUP_INFO_CURSOR_TYPE) {
            this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
            this.chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
            this.chatGroupName = YMDbUtil.getString(cursor, CHAT_GROUP_NAME);
            this.type = YMDbUtil.getInt(cursor, CHAT_GROUP_TYPE);
            setState(STATE_JOIN);
            this.memberCount = YMDbUtil.getInt(cursor, MEMBER_COUNT);
            this.isSupperChatGroup = YMDbUtil.getInt(cursor, IS_SUPPER_CHATGROUP) == SupperGroupType.supper.ordinal();
            this.avatar = YMDbUtil.getString(cursor, AVATAR);
            this.description = YMDbUtil.getString(cursor, DESCRIPTION);
            this.groupNamePinyin = YMDbUtil.getString(cursor, GROUP_NAME_PINYIN);
            this.announcement = YMDbUtil.getString(cursor, ANNOUNCEMENT);
            this.announcementCreateTs = YMDbUtil.getLong(cursor, ANNOUNCEMENT_CREATE_TS);
            this.announcementCreator = JUMPHelper.getBareId(YMDbUtil.getString(cursor, ANNOUNCEMENT_CREATOR));
            this.isSafeMode = YMDbUtil.getInt(cursor, SAFE_MODE) == 1;
            this.ismemberAtAll = YMDbUtil.getInt(cursor, MEMBER_ATALL) == 1;
            this.isBanned = YMDbUtil.getInt(cursor, BANNED) == 1;
            this.activeTs = YMDbUtil.getLong(cursor, ACTIVE_TS);
            this.ts = YMDbUtil.getLong(cursor, TS);
            this.extraName = YMDbUtil.getString(cursor, "fn");
            this.maxMemberCount = YMDbUtil.getInt(cursor, MAX_MEMBER_COUNT);

            YYChatGroup cache = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);
            if (cache == null) {
                YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, chatGroupId,
                        this);
            }
        }
    }

    public long getActiveTs() {
        return activeTs;
    }

    public void setActiveTs(long activeTs) {
        this.activeTs = activeTs;
    }

    public boolean isSafeMode() {
        return isSafeMode;
    }

    public void setSafeMode(boolean safeMode) {
        this.isSafeMode = safeMode;
    }

    public long getAnnouncementCreateTs() {
        return announcementCreateTs;
    }

    public void setAnnouncementCreateTs(long announcementCreateTs) {
        this.announcementCreateTs = announcementCreateTs;
    }

    public String getAnnouncementCreator() {
        return announcementCreator;
    }

    public void setAnnouncementCreator(String announcementCreator) {
        this.announcementCreator = announcementCreator;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getGroupNamePinyin() {
        return groupNamePinyin;
    }

    public void setGroupNamePinyin(String groupNamePinyin) {
        this.groupNamePinyin = groupNamePinyin;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    /**
     * Returns chatGroupName unchanged when it is non-empty. Otherwise it builds a name from up to
     * MAX_ICON_NUM members other than the current user, separated by "、". For example, with
     * members self, A and B the result is "A、B". When no member name is available it falls back to
     * "群组". It runs database and user queries, so callers should keep it off the main thread, as
     * dynamicLoadName does.
     */
    public static String buildDefaultGroupName(String chatGroupName, final String chatGroupId) {
        if (TextUtils.isEmpty(chatGroupName)) {
            StringBuilder buffer = new StringBuilder();
            // Cleared when any joined user lacks an only-name or when no name was built, so a
            // provisional name is returned but not stored, and a later call can rebuild it once
            // user data is complete.
            boolean needUpdate = true;
            YYChatGroupMemberList memList = YYIMChatManager.getInstance()
                    .getChatGroupMemberByid(chatGroupId, MAX_ICON_NUM);
            if (memList != null && memList.getUsers() != null) {
                int i = 0;
                for (YYChatGroupMember mor : (List<YYChatGroupMember>) memList.getUsers()) {
                    // i counts only appended names, so skipping the current user does not use up a
                    // slot, and the loop stops after five names.
                    if (i <= MAX_ICON_NUM - 1) {
                        if (!mor.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                            YYUser user = YYIMChatManager.getInstance().queryUser(mor.getId());
                            // getName is still appended below, but the result is treated as
                            // provisional and not persisted.
                            if (TextUtils.isEmpty(user.getOnlyName())) {
                                needUpdate = false;
                            }
                            // The first name gets no separator, and later ones are prefixed with
                            // "、".
                            if (i == 0) {
                                buffer.append(user.getName());
                            } else {
                                buffer.append("、").append(user.getName());
                            }
                            i++;
                        }
                    } else {
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(buffer.toString())) {
                needUpdate = false;
            }
            // The "群组" fallback is reached only with an empty buffer, where needUpdate is already
            // false, so it is returned but never written.
            chatGroupName = TextUtils.isEmpty(buffer.toString()) ? "群组" : buffer.toString();
            if (needUpdate) {
                boolean isPerson = TextUtils.isEmpty(chatGroupName);
                String selling = "";
                if (!isPerson) {
                    selling = PinYinUtil.getSelling(chatGroupName);
                }
                // The name and its pinyin are written together so the stored pinyin always matches
                // the stored name.
                ContentValues cv = new ContentValues();
                cv.put(CHAT_GROUP_NAME, chatGroupName);
                cv.put(GROUP_NAME_PINYIN, selling);
                // only fill in the name where the stored one is still empty
                YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, cv,
                        CHAT_GROUP_ID + " =? and (" + CHAT_GROUP_NAME
                                + " is null or " + CHAT_GROUP_NAME + " =\"\")",
                        new String[]{JUMPHelper.getFullId(chatGroupId)});

                // Patches the cached instance so objects already loaded show the built name
                // without re-reading the row.
                YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);

                if (chatGroup != null) {
                    chatGroup.setChatGroupName(chatGroupName);
                    chatGroup.setGroupNamePinyin(selling);
                }

            }
        }
        return chatGroupName;
    }

    /**
     * Builds a group from a list item: type is taken directly from the item's collected value, and
     * state is unjoined when the chat manager has no local group for the id. The safe-mode, at-all
     * and banned flags are forced false, avatar is not set, and the instance is not cached.
     */
    public YYChatGroup(MUCItem chatGroupItem) {
        userId = YYIMSessionManager.getInstance().getUserId();
        chatGroupName = chatGroupItem.getName();
        chatGroupId = JUMPHelper.getBareId(chatGroupItem.getJid());

        setType(chatGroupItem.getCollected());
        setState(YYIMChatManager.getInstance().getChatGroupById(chatGroupId) == null ? STATE_UNJOIN : STATE_JOIN);
        isSupperChatGroup = chatGroupItem.isSuperLarge();
        memberCount = chatGroupItem.getNumberOfMembers();
        groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        if (chatGroupItem.getTag() != null) {
            tags = Arrays.asList(chatGroupItem.getTag());
        }
        AnnouncementEntity announcement = chatGroupItem.getAnnouncement();
        if (announcement != null) {
            this.announcement = announcement.getContent();
            announcementCreateTs = announcement.getTs();
            announcementCreator = JUMPHelper.getBareId(announcement.getCreator());
        }
        this.isSafeMode = false;
        this.ismemberAtAll = false;
        this.isBanned = false;
        this.ts = chatGroupItem.getTs();
        this.maxMemberCount = chatGroupItem.getMaxUsers();
    }

    /**
     * Same as the MUCItem form, except it reads the three flags and the photo from the item, does
     * not read tags, and always passes the instance to the cache.
     */
    public YYChatGroup(YYChatGroupList.RoomItemsBean chatGroupItem) {
        userId = YYIMSessionManager.getInstance().getUserId();
        chatGroupName = chatGroupItem.getName();
        chatGroupId = JUMPHelper.getBareId(chatGroupItem.getJid());

        setType(chatGroupItem.getCollected());
        setState(YYIMChatManager.getInstance().getChatGroupById(chatGroupId) == null ? STATE_UNJOIN : STATE_JOIN);
        isSupperChatGroup = chatGroupItem.isSuperLarge();
        memberCount = chatGroupItem.getNumberOfMembers();
        groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        AnnouncementEntity announcement = chatGroupItem.getAnnouncement();
        if (announcement != null) {
            this.announcement = announcement.getContent();
            announcementCreateTs = announcement.getTs();
            announcementCreator = JUMPHelper.getBareId(announcement.getCreator());
        }
        this.isSafeMode = chatGroupItem.isSafeModel();
        this.ismemberAtAll = chatGroupItem.isMemberAtAll();
        this.isBanned = chatGroupItem.isBanned();
        this.ts = chatGroupItem.getTs();
        this.avatar = chatGroupItem.getPhoto();
        this.maxMemberCount = chatGroupItem.getMaxUsers();

        YYIMEntityCacheManager.getInstance().cache(YYIMEntityCacheManager.CacheType.chatgroup, this.chatGroupId,
                this);
    }

    /**
     * The id is reduced with StringUtils.parseBareName instead of JUMPHelper. Counts and ts are
     * zeroed, and the instance is not cached.
     */
    public YYChatGroup(String id, String name) {
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.chatGroupName = name;
        this.chatGroupId = StringUtils.parseBareName(id);
        setType(YYIMChatManager.getInstance().isCollectedChatGroup(this.chatGroupId) ? COLLECT_TYPE : COMMON_TYPE);
        setState(STATE_JOIN);
        this.isSupperChatGroup = false;
        this.memberCount = 0;
        groupNamePinyin = TextUtils.isEmpty(getName()) ? "" : PinYinUtil.getSelling(getName());
        this.isSafeMode = false;
        this.ismemberAtAll = false;
        this.isBanned = false;
        this.ts = 0;
        this.maxMemberCount = 0;
    }

    /**
     * The callback always runs on the main thread. A non-empty name is delivered directly when
     * already on the main thread, or posted otherwise. An empty name triggers
     * buildDefaultGroupName, which runs synchronously on a background caller's thread, or on the
     * shared pool when called from the main thread.
     */
    public static void dynamicLoadName(final String name, final String chatGroupId, final YYIMCallBack<String> callback) {
        if (!TextUtils.isEmpty(name)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onSuccess(name);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.onSuccess(name);
                    }
                });
            }
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            // Already off the main thread, so the name is built inline on the caller's thread
            // before the result is posted.
            saveAndProceeName(name, chatGroupId, callback);
        } else {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    YYChatGroup.saveAndProceeName(name, chatGroupId, callback);
                }
            });
        }
    }

    /**
     * Builds or returns the name and always posts the callback to the main thread, even when this
     * method already runs there.
     */
    private static void saveAndProceeName(String name, String chatGroupId,
                                          final YYIMCallBack<String> callback) {
        final String finalName = buildDefaultGroupName(name, chatGroupId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onSuccess(finalName);
            }
        });
    }

    public boolean isSupperChatGroup() {
        return isSupperChatGroup;
    }

    public void setIsSupperChatGroup(boolean isSupperChatGroup) {
        this.isSupperChatGroup = isSupperChatGroup;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setType(int chatGroupType) {
        type = chatGroupType;
    }

    public int getType() {
        return type;
    }

    /**
     * A null tags field yields a new empty list on each call, so changes to that list are not
     * kept.
     */
    public List<String> getTags() {
        return tags == null ? new ArrayList<String>() : tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Changes the owner id, while getId returns the group id, so setId and getId do not refer to
     * the same value.
     */
    public void setId(String id) {
        userId = id;
    }

    /**
     * Never returns null: a null or empty name comes back as "".
     */
    public String getChatGroupName() {
        return TextUtils.isEmpty(chatGroupName) ? "" : chatGroupName;
    }

    public void setChatGroupName(String name) {
        this.chatGroupName = name;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String id) {
        this.chatGroupId = id;
    }

    /**
     * Ids are stored through getFullId, and booleans as 1 or 0. chatGroupName is written as the
     * raw field, which may be null, unlike the getter. state, tags, extraName and activeTs are not
     * included.
     */
    public ContentValues toContentValue() {
        ContentValues contentTemplate = new ContentValues();
        contentTemplate.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        contentTemplate.put(CHAT_GROUP_ID, JUMPHelper.getFullId(chatGroupId));
        contentTemplate.put(CHAT_GROUP_NAME, chatGroupName);
        contentTemplate.put(CHAT_GROUP_TYPE, getType());
        contentTemplate.put(IS_SUPPER_CHATGROUP,
                isSupperChatGroup() ? SupperGroupType.supper.ordinal() : SupperGroupType.common.ordinal());
        contentTemplate.put(MEMBER_COUNT, getMemberCount());
        contentTemplate.put(AVATAR, getAvatar());
        contentTemplate.put(DESCRIPTION, getDescription());
        contentTemplate.put(GROUP_NAME_PINYIN, getGroupNamePinyin());
        contentTemplate.put(ANNOUNCEMENT, getAnnouncement());
        contentTemplate.put(ANNOUNCEMENT_CREATE_TS, getAnnouncementCreateTs());
        contentTemplate.put(ANNOUNCEMENT_CREATOR, JUMPHelper.getFullId(getAnnouncementCreator()));
        contentTemplate.put(SAFE_MODE, isSafeMode() ? 1 : 0);
        contentTemplate.put(MEMBER_ATALL, isIsmemberAtAll() ? 1 : 0);
        contentTemplate.put(BANNED, isBanned() ? 1 : 0);
        contentTemplate.put(TS, getTs());
        contentTemplate.put(MAX_MEMBER_COUNT, getMaxMemberCount());
        return contentTemplate;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * The IGroupUser accessors delegate to the group fields, so getName inherits the "" for a
     * missing name.
     */
    public String getName() {
        return getChatGroupName();
    }

    public String getId() {
        return getChatGroupId();
    }

    public String getIcon() {
        return getAvatar();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reports the stored member count, not the size of the list returned by getUsers.
     */
    public int getSize() {
        return memberCount;
    }

    /**
     * Queries the chat manager on every call and returns at most MAX_ICON_NUM members; nothing is
     * kept on the entity.
     */
    public List<IUser> getUsers() {
        return YYIMChatManager.getInstance().getChatGroupMemberByid(getChatGroupId(), MAX_ICON_NUM)
                .getUsers();
    }

    /**
     * True only for STATE_JOIN; any other value counts as not joined.
     */
    public boolean isJoined() {
        return state == STATE_JOIN;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    /**
     * Shows only identity, state, type and counts; announcement, flags, avatar and timestamps are
     * omitted.
     */
    @Override
    public String toString() {
        return "YYChatGroup{" +
                "userId='" + userId + '\'' +
                ", chatGroupName='" + chatGroupName + '\'' +
                ", chatGroupId='" + chatGroupId + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", memberCount=" + memberCount +
                ", maxMemberCount=" + maxMemberCount +
                ", isSupperChatGroup=" + isSupperChatGroup +
                '}';
    }

    /**
     * Requires super.equals, then compares state, type, both counts, the supper flag, userId, name
     * and group id. Avatar, announcement, flags and timestamps are ignored. Because
     * getChatGroupName maps null to "", a null name equals an empty one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof YYChatGroup))
            return false;
        if (!super.equals(o))
            return false;

        YYChatGroup chatGroup = (YYChatGroup) o;

        if (getState() != chatGroup.getState())
            return false;
        if (getType() != chatGroup.getType())
            return false;
        if (getMemberCount() != chatGroup.getMemberCount())
            return false;
        if (getMaxMemberCount() != chatGroup.getMaxMemberCount())
            return false;
        if (isSupperChatGroup() != chatGroup.isSupperChatGroup())
            return false;
        if (getUserId() != null ? !getUserId().equals(chatGroup.getUserId()) : chatGroup.getUserId() != null)
            return false;
        if (getChatGroupName() != null ? !getChatGroupName().equals(chatGroup.getChatGroupName())
                : chatGroup.getChatGroupName() != null)
            return false;
        return getChatGroupId() != null ? getChatGroupId().equals(chatGroup.getChatGroupId())
                : chatGroup.getChatGroupId() == null;
    }

    /**
     * Hashes exactly the fields that equals compares, plus super.hashCode, so equal objects hash
     * alike; any change to one method must be mirrored in the other. These fields are mutable, so
     * changing them after inserting the object into a hash-based set or map changes its hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + (getChatGroupName() != null ? getChatGroupName().hashCode() : 0);
        result = 31 * result + (getChatGroupId() != null ? getChatGroupId().hashCode() : 0);
        result = 31 * result + getState();
        result = 31 * result + getType();
        result = 31 * result + getMemberCount();
        result = 31 * result + getMaxMemberCount();
        result = 31 * result + (isSupperChatGroup() ? 1 : 0);
        return result;
    }
}
