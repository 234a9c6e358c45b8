/*
 * Tracks how many group members have read one message, stored as a database row keyed by packet
 * id, chat group and current user. It can be built from a cursor row, a MucOnlineDeliverPacket's
 * attribute map, explicit values, or an entry from YYMucMessageReadStateList. In memory the group
 * and user ids are bare, and toContentValue expands them to full ids for writing.
 */
package com.galnovex.sns.im.entity.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.packet.support.MucOnlineDeliverPacket;

import java.util.Map;

/**
 * <p>
 * 〈聊天室 消息的已读未读〉
 * <p>
 */
public class YYMucMessageReadState extends BaseEntity {

    /**
     * Column names shared by the cursor constructor and toContentValue. USER_ID is "userid" here,
     * in lower case.
     */
    public static final String READ_COUNT = "readcount";
    public static final String USER_ID = "userid";
    public static final String OCCUPANT_COUNT = "occupantCount";
    public static final String PACKET_ID = "packetId";
    public static final String STAT_READ = "statRead";
    public static final String CHAT_GROUP_ID = "chatGroupId";
    public static final int READ_STATE_AT_ALL =1;
    public static final int READ_STATE_AT_SOME =2;

    /**
     * 已读的数量
     */
    private int readCount;
    /**
     * 已读的情况
     */
    private int statRead;
    /**
     * 群聊人数
     */
    private int occupantCount;
    /**
     * 消息id
     */
    private String packetId;

    /**
     * 群聊id
     */
    private String chatGroupId;

    private String userid;


    public YYMucMessageReadState() {}

    /**
     * The group and user ids are stored full and reduced to bare form on read.
     */
    public YYMucMessageReadState(Cursor cursor) {
        readCount = YMDbUtil.getInt(cursor, READ_COUNT);
        statRead = YMDbUtil.getInt(cursor, STAT_READ);
        occupantCount = YMDbUtil.getInt(cursor, OCCUPANT_COUNT);
        packetId = YMDbUtil.getString(cursor, PACKET_ID);
        chatGroupId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, CHAT_GROUP_ID));
        userid = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
    }

    public YYMucMessageReadState(MucOnlineDeliverPacket packet) {
        // Each of the keys readCount, statRead, occupantCount and packetId must be present in the
        // attributes, because toString is called on each value. The counts go through
        // JUMPHelper.safeParseInt. The group id is the bare form of the packet's sender, and the
        // user is the session user.
        Map map = packet.getAttributes();
        this.readCount = JUMPHelper.safeParseInt(map.get("readCount").toString());
        this.statRead = JUMPHelper.safeParseInt(map.get("statRead").toString());
        this.occupantCount = JUMPHelper.safeParseInt(map.get("occupantCount").toString());
        this.packetId = map.get("packetId").toString();
        this.chatGroupId = JUMPHelper.getBareId(packet.getFrom());
        this.userid = YYIMSessionManager.getInstance().getUserId();
    }

    public YYMucMessageReadState(String pid, String oppoId, int readCount, int statRead, int occupantCount) {
        this.readCount = readCount;
        this.statRead = statRead;
        this.occupantCount = occupantCount;
        this.packetId = pid;
        // oppoId is stored as given, not reduced to bare form; toContentValue still expands it
        // with getFullId.
        this.chatGroupId = oppoId;
        this.userid = YYIMSessionManager.getInstance().getUserId();
    }

    /**
     * Copies one server list entry. The group id comes from the caller because list entries carry
     * none.
     */
    public YYMucMessageReadState(String chatGroupId, YYMucMessageReadStateList.ListBean bean) {
        this.readCount = bean.getReadCount();
        this.statRead = bean.getStatRead();
        this.occupantCount = bean.getOccupantCount();
        this.packetId = bean.getPacketId();
        this.chatGroupId = JUMPHelper.getBareId(chatGroupId);
        this.userid = YYIMSessionManager.getInstance().getUserId();
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getStatRead() {
        return statRead;
    }

    public void setStatRead(int statRead) {
        this.statRead = statRead;
    }

    public int getOccupantCount() {
        return occupantCount;
    }

    public void setOccupantCount(int occupantCount) {
        this.occupantCount = occupantCount;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        values.put(READ_COUNT, getReadCount());
        values.put(PACKET_ID, getPacketId());
        values.put(STAT_READ, getStatRead());
        values.put(OCCUPANT_COUNT, getOccupantCount());
        // Both ids are expanded to full form for storage, matching the bare-to-full convention of
        // the cursor constructor.
        values.put(USER_ID, JUMPHelper.getFullId(getUserid()));
        values.put(CHAT_GROUP_ID, JUMPHelper.getFullId(getChatGroupId()));
        return values;
    }
}
