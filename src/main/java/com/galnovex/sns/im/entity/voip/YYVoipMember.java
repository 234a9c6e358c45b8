/*
 * Holds one participant of an audio or video call, meeting or live session: its ids, its moderator
 * or participant role, the call's type and mode, per-member mute and lock flags, and a call state,
 * and moves it to and from a database row. The Cursor constructor reads a row through the
 * column-name constants, and toContentValue writes the same columns back, so both must change
 * together. Ids are written through JUMPHelper.getFullId and read back through getBareId. Enums
 * are stored by name and booleans as "true"/"false" strings. The name and icon fall back to a
 * YYUser looked up by member id, and setters return this so they can be chained.
 */
package com.galnovex.sns.im.entity.voip;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.NETMeetingMemberItem;

/**
 * Exposed through IUser with the member id as its id; the string constants below are the column
 * names shared by the Cursor constructor and toContentValue.
 */
public class YYVoipMember extends BaseEntity implements BaseColumns, IUser {
    public static final String MEMBER_ID = "MEMBER_ID";
    public static final String USER_ID = "USER_ID";
    public static final String RTCID = "RTCID";
    public static final String ROLE = "ROLE";
    public static final String NAME = "NAME";
    public static final String KEY = "KEY";
    public static final String CHANNEL_ID = "CHANNEL_ID";
    public static final String CONFERENCETYPE = "CONFERENCETYPE";
    public static final String CONFERENCMODE = "CONFERENCMODE";
    public static final String MUZZLED = "MUZZLED";
    public static final String MUTEAUDIO = "MUTEAUDIO";
    public static final String MUTEVIDEO = "MUTEVIDEO";
    public static final String LOCK = "LOCK";
    public static final String ALLMUTE = "ALLMUTE";
    public static final String TOPIC = "TOPIC";
    public static final String CREATE_TIME = "CREATE_TIME";
    public static final String STATE = "STATE";

    /**
     * Stored by name in the STATE column and read back with valueOf, so renaming a constant breaks
     * rows already saved.
     */
    public enum State {
        init, inviting, joined, timeout, busy, refuse, exit;
    }

    private NETMeetingMemberItem.Role role;

    private Type type;
    private Mode mode;
    private String name;
    private String key;
    private String channelId;
    private String userId;
    private String memberId;
    private int rtcId;//rtc的唯一标识
    private boolean isMuzzled;
    private boolean isMuteAudio;
    private boolean isMuteVideo;
    private boolean isLock;
    private boolean isAllmute;
    private String topic;
    private long createTime;
    private State state;

    /**
     * User looked up by member id when loading from a cursor or copying; getName and getIcon read
     * it when present.
     */
    private YYUser user;

    public State getState() {
        return state;
    }

    public YYVoipMember setState(State state) {
        this.state = state;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public YYVoipMember setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public YYVoipMember setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public Type getType() {
        return type;
    }

    public YYVoipMember setType(Type type) {
        this.type = type;
        return this;
    }

    public YYVoipMember setMode(Mode mode) {
        this.mode = mode;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isLock() {
        return isLock;
    }


    public YYVoipMember setIsLock(boolean isLock) {
        this.isLock = isLock;
        return this;
    }

    public boolean isAllmute() {
        return isAllmute;
    }

    public YYVoipMember setIsAllmute(boolean allmute) {
        isAllmute = allmute;
        return this;
    }

    public boolean isMuzzled() {
        return isMuzzled;
    }

    public YYVoipMember setIsMuzzled(boolean muzzled) {
        isMuzzled = muzzled;
        return this;
    }

    public boolean isMuteAudio() {
        return isMuteAudio;
    }

    public YYVoipMember setIsMuteAudio(boolean muteAudio) {
        isMuteAudio = muteAudio;
        return this;
    }

    public boolean isMuteVideo() {
        return isMuteVideo;
    }

    public YYVoipMember setIsMuteVideo(boolean muteVideo) {
        isMuteVideo = muteVideo;
        return this;
    }

    /**
     * Stored by name in the CONFERENCMODE column.
     */
    public enum Mode {video, audio}

    /**
     * Stored by name in the CONFERENCETYPE column.
     */
    public enum Type {singleChat, groupChat, conference, live}


    public YYUser getUser() {
        return user;
    }

    public YYVoipMember setUser(YYUser user) {
        this.user = user;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public YYVoipMember setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getKey() {
        return key;
    }

    public YYVoipMember setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * An explicitly set non-empty name wins. Otherwise the linked user's name is used, and the
     * result is "" when neither exists, unless the user itself returns null.
     */
    @Override
    public String getName() {
        String name = "";
        if (!TextUtils.isEmpty(this.name))
            name = this.name;
        else if (user != null)
            name = user.getName();
        return name;
    }

    @Override
    public String getId() {
        return getMemberId();
    }

    /**
     * Gives "" rather than null when no user is linked.
     */
    @Override
    public String getIcon() {
        return getUser() == null ? "" : getUser().getIcon();
    }

    public YYVoipMember setName(String name) {
        this.name = name;
        return this;
    }

    public int getRtcId() {
        return rtcId;
    }

    public YYVoipMember setRtcId(int rtcId) {
        this.rtcId = rtcId;
        return this;
    }

    public String getMemberId() {
        return memberId;
    }

    public YYVoipMember setMemberId(String id) {
        this.memberId = id;
        return this;
    }

    /**
     * Private, so the role can only change through setModerator or a loaded row.
     */
    private NETMeetingMemberItem.Role getRole() {
        return role;
    }

    /**
     * Needs the role to be set first, through setModerator or the Cursor constructor.
     */
    public boolean isModerator() {
        return getRole().equals(NETMeetingMemberItem.Role.moderator);
    }

    public boolean isParticipans() {
        return getRole().equals(NETMeetingMemberItem.Role.participans);
    }


    /**
     * Maps the flag to one of two roles, so false means participans.
     */
    public YYVoipMember setModerator(boolean moderator) {
        if (moderator) {
            setRole(NETMeetingMemberItem.Role.moderator);
        } else {
            setRole(NETMeetingMemberItem.Role.participans);
        }
        return this;
    }

    private YYVoipMember setRole(NETMeetingMemberItem.Role role) {
        this.role = role;
        return this;
    }

    public YYVoipMember setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }


    /**
     * Starts with the user id of the current session; the cursor constructor replaces it with the
     * stored one.
     */
    public YYVoipMember() {
        this.userId = YYIMSessionManager.getInstance().getUserId();
    }

    /**
     * Copies each field except userId, which is reset to the current session user. setMemberId
     * runs before setUser in the chain, so the user lookup uses the copied id. The name is copied
     * through member.getName(), so a fallback user name becomes this copy's explicit name.
     */
    public YYVoipMember(YYVoipMember member) {
        this.setModerator(member.isModerator())
                .setMemberId(member.getMemberId())
                .setRtcId(member.getRtcId())
                .setName(member.getName())
                .setType(member.getType())
                .setMode(member.getMode())
                .setChannelId(member.getChannelId())
                .setKey(member.getKey())
                .setUserId(YYIMSessionManager.getInstance().getUserId())
                .setUser(YYIMChatManager.getInstance().queryUser(getMemberId()))
                .setIsMuzzled(member.isMuzzled())
                .setIsMuteAudio(member.isMuteAudio())
                .setIsMuteVideo(member.isMuteVideo())
                .setIsLock(member.isLock())
                .setIsAllmute(member.isAllmute())
                .setTopic(member.getTopic())
                .setCreateTime(member.getCreateTime())
                .setState(member.getState());
    }


    /**
     * Reads a row written by toContentValue: ids come back in bare form, and the user is looked up
     * again rather than stored.
     */
    public YYVoipMember(Cursor cursor) {
        this.channelId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHANNEL_ID));
        this.memberId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, MEMBER_ID));
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        this.rtcId = YMDbUtil.getInt(cursor, RTCID);
        // valueOf throws IllegalArgumentException if the stored text is not the exact name of a
        // constant.
        this.role = NETMeetingMemberItem.Role.valueOf(YMDbUtil.getString(cursor, ROLE));
        this.type = Type.valueOf(YMDbUtil.getString(cursor, CONFERENCETYPE));
        this.mode = YYVoipMember.Mode.valueOf(YMDbUtil.getString(cursor, CONFERENCMODE));
        this.name = YMDbUtil.getString(cursor, NAME);
        this.key = YMDbUtil.getString(cursor, KEY);
        this.user = YYIMChatManager.getInstance().queryUser(getMemberId());
        // parseBoolean gives true only for "true" in any case; any other text, including null,
        // gives false.
        this.isMuzzled = Boolean.parseBoolean(YMDbUtil.getString(cursor, MUZZLED));
        this.isMuteAudio = Boolean.parseBoolean(YMDbUtil.getString(cursor, MUTEAUDIO));
        this.isMuteVideo = Boolean.parseBoolean(YMDbUtil.getString(cursor, MUTEVIDEO));
        this.isLock = Boolean.parseBoolean(YMDbUtil.getString(cursor, LOCK));
        this.isAllmute = Boolean.parseBoolean(YMDbUtil.getString(cursor, ALLMUTE));
        this.topic = YMDbUtil.getString(cursor, TOPIC);
        this.createTime = YMDbUtil.getLong(cursor, CREATE_TIME);
        // Same rule as the other enum columns: the stored text must match a State name exactly.
        this.state = State.valueOf(YMDbUtil.getString(cursor, STATE));
    }

    /**
     * Builds a row for the same columns the Cursor constructor reads. Type, mode, role and state
     * must be non-null, because each one is written with toString.
     */
    public ContentValues toContentValue() {
        ContentValues cv = new ContentValues();
        // Ids are stored in full form and turned back to bare form on read.
        cv.put(CHANNEL_ID, JUMPHelper.getFullId(this.getChannelId()));
        cv.put(MEMBER_ID, JUMPHelper.getFullId(this.getMemberId()));
        cv.put(USER_ID, JUMPHelper.getFullId(this.getUserId()));
        cv.put(RTCID, this.getRtcId());
        cv.put(CONFERENCETYPE, this.getType().toString());
        cv.put(CONFERENCMODE, this.getMode().toString());
        // Writes the resolved name, so a name taken from the linked user is saved as this member's
        // own name.
        cv.put(NAME, this.getName());
        cv.put(ROLE, this.getRole().toString());
        cv.put(KEY, this.getKey());
        cv.put(MUZZLED, String.valueOf(this.isMuzzled()));
        cv.put(MUTEAUDIO, String.valueOf(this.isMuteAudio()));
        cv.put(MUTEVIDEO, String.valueOf(this.isMuteVideo()));
        cv.put(LOCK, String.valueOf(this.isLock()));
        cv.put(ALLMUTE, String.valueOf(this.isAllmute()));
        cv.put(TOPIC, this.getTopic());
        cv.put(CREATE_TIME, this.getCreateTime());
        // Enum and boolean values go in as text, which is the form the Cursor constructor parses.
        cv.put(STATE, this.getState().toString());
        return cv;
    }

    @Override
    public String toString() {
        return "YYVoipMember{" +
                "channelId='" + channelId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", userId='" + userId + '\'' +
                ", rtcId=" + rtcId +
                ", role=" + role +
                ", type=" + type +
                ", mode=" + mode +
                ", name='" + name + '\'' +
                ", key='" + key + '\'' +
                ", user=" + user +
                ", isMuzzled=" + isMuzzled +
                ", isMuteAudio=" + isMuteAudio +
                ", isMuteVideo=" + isMuteVideo +
                ", isLock=" + isLock +
                ", isAllmute=" + isAllmute +
                ", topic='" + topic + '\'' +
                ", createTime=" + createTime +
                ", state=" + state +
                '}';
    }

    /**
     * Compares the resolved name from getName, so two members whose names come from equal users
     * compare equal even if only one had a name set explicitly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYVoipMember)) return false;
        // Equality also depends on BaseEntity's own equals.
        if (!super.equals(o)) return false;
        YYVoipMember that = (YYVoipMember) o;
        return getRtcId() == that.getRtcId() &&
                isMuzzled() == that.isMuzzled() &&
                isMuteAudio() == that.isMuteAudio() &&
                isMuteVideo() == that.isMuteVideo() &&
                isLock() == that.isLock() &&
                isAllmute() == that.isAllmute() &&
                getCreateTime() == that.getCreateTime() &&
                (getChannelId() != null ? getChannelId().equals(that.getChannelId()) : that.getChannelId() == null) &&
                (getMemberId() != null ? getMemberId().equals(that.getMemberId()) : that.getMemberId() == null) &&
                (getUserId() != null ? getUserId().equals(that.getUserId()) : that.getUserId() == null) &&
                getRole() == that.getRole() &&
                getType() == that.getType() &&
                getMode() == that.getMode() &&
                (getName() != null ? getName().equals(that.getName()) : that.getName() == null) &&
                (getKey() != null ? getKey().equals(that.getKey()) : that.getKey() == null) &&
                (getUser() != null ? getUser().equals(that.getUser()) : that.getUser() == null) &&
                (getTopic() != null ? getTopic().equals(that.getTopic()) : that.getTopic() == null) &&
                getState() == that.getState();
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual 31 multiplier, starting from
        // BaseEntity's hash.
        int result = super.hashCode();
        result = 31 * result + (getChannelId() != null ? getChannelId().hashCode() : 0);
        result = 31 * result + (getMemberId() != null ? getMemberId().hashCode() : 0);
        result = 31 * result + (getUserId() != null ? getUserId().hashCode() : 0);
        result = 31 * result + getRtcId();
        result = 31 * result + (getRole() != null ? getRole().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getMode() != null ? getMode().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getKey() != null ? getKey().hashCode() : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + (isMuzzled() ? 1 : 0);
        result = 31 * result + (isMuteAudio() ? 1 : 0);
        result = 31 * result + (isMuteVideo() ? 1 : 0);
        result = 31 * result + (isLock() ? 1 : 0);
        result = 31 * result + (isAllmute() ? 1 : 0);
        result = 31 * result + (getTopic() != null ? getTopic().hashCode() : 0);
        // Folds the 64-bit time into an int; for example 4294967298 (high half 1, low half 2)
        // gives 1 ^ 2 = 3.
        result = 31 * result + (int) (getCreateTime() ^ (getCreateTime() >>> 32));
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        return result;
    }
}
