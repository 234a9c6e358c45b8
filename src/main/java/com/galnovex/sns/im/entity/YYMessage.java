/*
 * Holds one chat message and converts it between a database row (Cursor), an in-memory object and
 * ContentValues for writing back. The cursor constructors map the local-side SELF_ID column and
 * the remote-side group_chat_id column onto fromId and toId according to direction, and can look
 * up the related user, chat group or public account through YYIMChatManager. toContentValues and
 * toRCContentValues reverse that mapping for writes. buildSendMessage and the two init methods
 * fill fresh instances for outgoing messages and locally made prompt messages. The body is kept as
 * a string and parsed lazily by getChatContent, which buildKeyInfo and some related lookups rely
 * on.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.uap.sns.protocol.util.IDMaker;

/**
 * Description:消息类
 *
 */

public class YYMessage extends BaseEntity implements BaseColumns {
    //消息唯一标识
    public static final String PACKET_ID = "pid";
    /**
     * Column for the local user's id: the sender on outgoing rows and the receiver on incoming
     * rows. In an anonymous session it is written as a fixed placeholder and not used on read.
     */
    public static final String SELF_ID = "self_id";
    //会话对方ID
    public static final String OPPOSITE_ID = "opposite_id";
    //消息状态
    public static final String STATUS = "status";
    /**
     * Holds DIRECTION_SEND (1) or DIRECTION_RECEIVE (0). The value decides which of SELF_ID and
     * group_chat_id map to fromId and toId, on both read and write.
     */
    public static final String DIRECTION = "direction";
    /**
     * Holds the serialized body produced by YYMessageContent.parseContent, which getChatContent
     * parses back.
     */
    public static final String MESSAGE = "message";
    //资源状态
    public static final String RES_STATUS = "res_status";
    //特殊处理状态
    public static final String SPECIFIC_STATUS = "specific_status";
    //消息类型
    public static final String TYPE = "type";
    //会话类型
    public static final String CHAT_TYPE = "chat_type";

    /**
     * Local resource path. buildSendMessage fills this column and RES_ORIGINAL_LOCAL from the same
     * content file path.
     */
    public static final String RES_LOCAL = "res_local";

    /**
     * Thumbnail path. buildSendMessage uses the file path here when the content has no thumbnail
     * path of its own.
     */
    public static final String RES_THUMB_LOCAL = "res_thumb_local";

    public static final String RES_ORIGINAL_LOCAL = "res_original_local";
    public static final String DATE = "date";
    public static final String REVOKE_USER_ID = "revoke_user_id";
    /**
     * Column for the res field. buildSendMessage always writes a fixed tag here, and
     * toRCContentValues leaves the column out.
     */
    public static final String RES = "res";

    /**
     * Despite its name, this column holds the remote end of the packet for every chat type: toId
     * on outgoing rows and fromId on incoming rows. That is why getChatGroupId chooses between
     * them by direction.
     */
    public static final String CHAT_GROUP_ID = "group_chat_id";

    public static final String ISAT = "ISAT";  //是否 @ 自己

    public static final String UUID = "UUID";
    //兼容版本
    public static final String COMMON_VERSION = "COMMON_VERSION";

    public static final String BIG_GROUP_VERSION = "BIG_GROUP_VERSION";

    /**
     * toContentValues fills this column from buildKeyInfo, so it follows the parsed content rather
     * than the keyInfo field.
     */
    public static final String KEYINFO = "KEYINFO";

    public static final String CUSTOM_CONTENT_TYPE = "CUSTOM_CONTENT_TYPE";

    public static final String SESSION_VERSION = "SESSION_VERSION";

    public static final String ESN_PENDING_STATE = "esn_pending_state";

    public static final String APP_KEY = "app_key";

    public static final String APP_ID = "app_id";

    public static final String OPEN_APP_ID = "open_app_id";

    /**
     * 0 接受到的消息，2.拒绝 1.接受，
     */
    public static final int PENDING_UNDEAL = 0;
    public static final int PENDING_ACCEPT = 1;
    public static final int PENDING_REFUSE = 2;
    /**
     * type类型
     */
    public static final int CONTENT_TEXT = 0x0002;//文本
    /**
     * Type codes are matched by equality, in buildKeyInfo's switch and in the cursor constructor's
     * share check, so each value must stay distinct. The mix of hex and decimal literals has no
     * effect.
     */
    public static final int CONTENT_FILE = 0x0004;//文件
    public static final int CONTENT_IMAGE = 0x0008;//图片
    public static final int CONTENT_LUCKY_MONEY = 0x0009;//红包
    public static final int CONTENT_MICROVIDEO = 0x000A;//小视频
    public static final int CONTENT_VOTE = 0x000B;//投票信息
    public static final int CONTENT_NOTICE = 0x000C;//群公告
    public static final int CONTENT_REVOKE = 0x000D;//撤回
    public static final int CONTENT_COMBINED = 15;//组合消息（图+非图）
    public static final int CONTENT_SINGLE_MIXED = 16;//单图文
    public static final int CONTENT_BATCH_MIXED = 32;//多图文
    public static final int CONTENT_AUDIO = 0x0040;//语音
    public static final int CONTENT_SHARE = 0x0100;//卡片
    public static final int CONTENT_LOCATION = 0x0080;//位置
    public static final int CONTENT_CUSTOM = 0x0200;//自定义
    /**
     * The two init methods give this type to the notices they build.
     */
    public static final int CONTENT_PROMPT = 1001;    //提示
    public static final int CONTENT_VOIP = 2048;    //免提

    /**
     * isAt
     */
    public final static int ATED = 1;//at自己
    public final static int UNAT = 0; //未At自己

    /**
     * Any direction value other than DIRECTION_SEND is handled as a received message by the cursor
     * constructor, both write methods and getChatGroupId.
     */
    public static final int DIRECTION_SEND = 1;
    public static final int DIRECTION_RECEIVE = 0;
    /**
     * 消息状态
     */
    public final static int STATE_NEW = 0;
    /**
     * buildSendMessage starts new messages at STATE_NEW, while the init methods set their prompts
     * directly to STATE_SENT_OR_READ.
     */
    public final static int STATE_FAILD = 1;
    public final static int STATE_SENT_OR_READ = 2;
    public final static int STATE_DELIVERED = 4;


    /**
     * Codes for the SPECIFIC_STATUS column. The init methods store their specific_status argument
     * without checking it against these.
     */
    public final static int SPECIFIC_INITIAL = 0;
    public final static int SPECIFIC_CUSTOM = 1;//自定义
    public final static int SPECIFIC_EXIT_CHAT_GROUP = 101;//退出群聊
    public final static int SPECIFIC_INVITE_CHAT_GROUP = 102;//被邀请加入群聊
    public final static int SPECIFIC_KICK_CHAT_GROUP = 103;//被踢
    public final static int SPECIFIC_MODIFY_CHAT_GROUP = 104;//修改群信息
    public final static int SPECIFIC_CREATE_CHAT_GROUP = 105;//创建群
    public final static int SPECIFIC_CHANGE_OWNER_CHAT_GROUP = 106;//改变群主
    public final static int SPECIFIC_ASSIGN_ADMIN_CHAT_GROUP = 107;//设置管理
    public final static int SPECIFIC_DEL_ADMIN_CHAT_GROUP = 108;//取消管理
    public final static int SPECIFIC_JOIN_CHAT_GROUP = 100;//加入群聊
    public final static int SPECIFIC_AUDIO_READ = 10;//音频已读
    public final static int SPECIFIC_RED_PACKET = 400;    //红包
    public final static int SPECIFIC_ROSTER_RELATIONSHIP_BUILD = 200; //关系建立
    public final static int SPECIFIC_VOIP_DONE = 300; //免提接通

    public final static int SPECIFIC_OPEN_AT_ALL = 500;    //打开@所有人
    public final static int SPECIFIC_CLOSE_AT_ALL = 501;    //关闭@所有人
    public final static int SPECIFIC_OPEN_MUTE = 502;    //全员禁言打开
    public final static int SPECIFIC_CLOSE_MUTE = 503;    //全员禁言关闭
    public final static int SPECIFIC_ADD_MUTE = 504;    //成员禁言打开
    public final static int SPECIFIC_REMOVE_MUTE = 505;    //成员禁言关闭
    public final static int SPECIFIC_ADD_SPEAKER = 506;    //发言人添加
    public final static int SPECIFIC_REMOVE_SPEAKER = 507;    //发言人移除
    public final static int SPECIFIC_MULTI_LOGIN = 109; //多设备登录


    /**
     * Download states for the RES_STATUS column. toRCContentValues does not write this column.
     */
    public final static int RESSTATE_NEW = 0;//文件未开始下载
    public final static int RESSTATE_SUCCESS = 1;//资源已存在
    public final static int RESSTATE_FAILD = 2;//资源下载失败
    public final static int RESSTATE_PROGRESSING = 3;//资源正在下载


    /**
     * The cursor constructors compare these chat type strings with case-sensitive equals, while
     * isGroupChat, isSystemChat and isPubAccountChat ignore case.
     */
    public final static String TYPE_CHAT = "chat";
    public final static String TYPE_GROUPCHAT = "groupchat";
    public final static String TYPE_SYSTEM = "systemchat";
    public final static String TYPE_PUB_ACCOUNT = "pubaccountchat";

    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 5227808910802221183L;
    /**
     * Cache for the parsed body. Because the field is transient it is not serialized, so a
     * deserialized message parses again on its next getChatContent call.
     */
    private transient YYMessageContent content;
    private YYRoster roster;
    private YYUser user;
    private YYChatGroup yyChatGroup;
    private YYPubAccount yyPubAccount;
    /**
     * Row id, set only by the cursor constructors. No write method here puts _ID, but the value
     * takes part in equals and hashCode.
     */
    private Integer _id;
    private String pid;//消息ID
    private String fromId;//发送者ID
    private String toId;//接收者ID
    /**
     * Id of the other party in the conversation. It is accessed through getOppoId and setOppoId
     * and stored in OPPOSITE_ID.
     */
    private String userId;//会话对方ID
    private Integer direction;//消息收发类型
    private String message;//消息内容
    private Integer status;//状态
    private Integer res_status;//资源状态
    private Integer specific_status;//特殊消息状态 10语音已读
    private Integer type;//消息类型
    private String chat_type;//会话类型
    private String res_local;//本地资源
    private String res_thumb_local;//缩略图
    private String res_original_local;//原图
    private Long date;//收到的时间
    private String revokeUserId;//撤回消息操作人
    private String res;
    /**
     * Holds ATED (1) or UNAT (0). The default 0 means a newly built instance is not marked as an @
     * of self.
     */
    private int isAt;
    private String uuid;
    private int comVersion;
    private long bigGroupVersion;
    private String keyInfo;
    private int cusContentType;
    private long sessionVersion;
    private int pendingeState;
    private String appKey;
    private String appId;
    private String openAppId;


    /**
     * Leaves every field null or zero. Callers must set at least direction before calling
     * toContentValues, because its comparison unboxes that Integer.
     */
    public YYMessage() {
    }

    /**
     * Reads the row without related lookups, then loads them itself. For chat and group chat rows
     * it loads the user by the opposite id. For every group chat row it loads the group, and for
     * public account rows the account, both keyed by the group_chat_id column passed through
     * getBareId. Unlike the two-argument form, it loads the group without checking read state.
     * chat_type must be non-null.
     */
    public YYMessage(Cursor cursor) {
        this(cursor, false);
        if (chat_type.equals(TYPE_CHAT) || chat_type.equals(TYPE_GROUPCHAT)) {
            user = YYIMChatManager.getInstance().queryUser(userId);
            if (chat_type.equals(TYPE_GROUPCHAT)) {
                String id = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
                yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(JUMPHelper.getBareId(id));
            }
        } else if (chat_type.equals(TYPE_PUB_ACCOUNT)) {
            String id = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
            yyPubAccount = YYIMChatManager.getInstance().queryPubAccount(JUMPHelper.getBareId(id));
        }

    }

    /**
     * Copies one row into the fields; loadRelated adds lookups through YYIMChatManager. Ids that
     * JUMPHelper.isAnonymousId accepts are kept exactly as stored and all others go through
     * getBareId. This mirrors the write methods, which pass non-anonymous ids through getFullId.
     */
    public YYMessage(Cursor cursor, boolean loadRelated) {
        this._id = YMDbUtil.getInt(cursor, _ID);
        this.pid = YMDbUtil.getString(cursor, PACKET_ID);
        this.direction = YMDbUtil.getInt(cursor, DIRECTION);
        this.keyInfo = YMDbUtil.getString(cursor, KEYINFO);
        // Outgoing row: the local side is the sender, read from SELF_ID, and group_chat_id
        // supplies the receiver.
        if (this.direction == DIRECTION_SEND) {
            // In an anonymous session SELF_ID holds only the placeholder written by
            // toContentValues, so the current session user id is used instead.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                this.fromId = YYIMSessionManager.getInstance().getUserId();
            } else {
                String fromId = YMDbUtil.getString(cursor, SELF_ID);
                this.fromId = JUMPHelper.getBareId(fromId);
            }

            String toId = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
            if (JUMPHelper.isAnonymousId(toId)) {
                this.toId = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
            } else {
                this.toId = JUMPHelper.getBareId(toId);
            }

        } else {
            // Incoming row, the mirror case: SELF_ID gives the receiver and group_chat_id the
            // sender, with the same anonymous-session substitution.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                this.toId = YYIMSessionManager.getInstance().getUserId();
            } else {
                String toId = YMDbUtil.getString(cursor, SELF_ID);
                this.toId = JUMPHelper.getBareId(toId);
            }

            String fromId = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
            if (JUMPHelper.isAnonymousId(fromId)) {
                this.fromId = YMDbUtil.getString(cursor, CHAT_GROUP_ID);
            } else {
                this.fromId = JUMPHelper.getBareId(fromId);
            }

        }

        // OPPOSITE_ID follows the same rule as the other two ids: anonymous values are kept raw,
        // all others go through getBareId.
        String userId = YMDbUtil.getString(cursor, OPPOSITE_ID);
        if (JUMPHelper.isAnonymousId(userId)) {
            this.userId = YMDbUtil.getString(cursor, OPPOSITE_ID);
        } else {
            this.userId = JUMPHelper.getBareId(userId);
        }


        this.message = YMDbUtil.getString(cursor, MESSAGE);
        this.status = YMDbUtil.getInt(cursor, STATUS);
        this.res_status = YMDbUtil.getInt(cursor, RES_STATUS);
        this.specific_status = YMDbUtil.getInt(cursor, SPECIFIC_STATUS);
        this.type = YMDbUtil.getInt(cursor, TYPE);
        this.chat_type = YMDbUtil.getString(cursor, CHAT_TYPE);
        this.res_local = YMDbUtil.getString(cursor, RES_LOCAL);
        this.res_thumb_local = YMDbUtil.getString(cursor, RES_THUMB_LOCAL);
        this.res_original_local = YMDbUtil.getString(cursor, RES_ORIGINAL_LOCAL);
        this.date = YMDbUtil.getLong(cursor, DATE);
        this.revokeUserId = YMDbUtil.getString(cursor, REVOKE_USER_ID);

        this.res = YMDbUtil.getString(cursor, RES);
        this.isAt = YMDbUtil.getInt(cursor, ISAT);
        // The read state is built from the same cursor and backs getReadCount, getStatRead and
        // getOccupantCount. Only this constructor sets it.
        messageReadState = new YYMucMessageReadState(cursor);
        // Related objects are loaded only when loadRelated is true. For a share message whose
        // content extend starts with "group", the group is looked up by that extend value, which
        // parses the body early. For other group chat rows the group is looked up by
        // getChatGroupId, and only when statRead is above zero.
        if (loadRelated && (this.chat_type.equals(TYPE_GROUPCHAT) || this.chat_type.equals(TYPE_CHAT))) {
            this.user = YYIMChatManager.getInstance().queryUser(this.userId);
            if (type.equals(CONTENT_SHARE) && getChatContent().getExtend().startsWith("group")) {
                yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatContent().getExtend());
            } else if (this.chat_type.equals(TYPE_GROUPCHAT)) {
                if (messageReadState != null && messageReadState.getStatRead() > 0) {
                    this.yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(this.getChatGroupId());
                }
            }
        } else if (loadRelated && chat_type.equals(TYPE_PUB_ACCOUNT)) {
            // For public account rows, the user is looked up only when the opposite id differs
            // from the raw group_chat_id value.
            if (!this.userId.equals(YMDbUtil.getString(cursor, CHAT_GROUP_ID))) {
                this.user = YYIMChatManager.getInstance().queryUser(this.userId);
            }

        }
        // These columns are read after the related lookups, because none of those lookups depends
        // on them.
        uuid = YMDbUtil.getString(cursor, UUID);
        comVersion = YMDbUtil.getInt(cursor, COMMON_VERSION);
        bigGroupVersion = YMDbUtil.getLong(cursor, BIG_GROUP_VERSION);
        this.cusContentType = YMDbUtil.getInt(cursor, CUSTOM_CONTENT_TYPE);
        this.sessionVersion = YMDbUtil.getLong(cursor, SESSION_VERSION);
        this.pendingeState = YMDbUtil.getInt(cursor, ESN_PENDING_STATE);
        this.appKey = YMDbUtil.getString(cursor, APP_KEY);
        this.appId = YMDbUtil.getString(cursor, APP_ID);
        this.openAppId = YMDbUtil.getString(cursor, OPEN_APP_ID);
    }

    /**
     * Turns this instance into a received group-chat prompt. samllTo becomes fromId and samllFrom
     * the opposite id, both stored as given; toId is the session user and a fresh pid comes from
     * IDMaker. Resource fields, res and uuid stay untouched.
     */
    public void initChatGroupMemberAddedMessage(String msg, String samllTo, String samllFrom, int specific_status, long date) {
        this.fromId = samllTo;
        this.userId = samllFrom;
        this.toId = YYIMSessionManager.getInstance().getUserId();
        this.direction = YYMessage.DIRECTION_RECEIVE;
        this.message = msg;
        this.status = YYMessage.STATE_SENT_OR_READ;
        this.chat_type = TYPE_GROUPCHAT;
        this.type = YYMessage.CONTENT_PROMPT;
        this.date = date; // 时间戳为单位 ms
        this.specific_status = specific_status; // 特殊状态
        this.isAt = UNAT;
        this.pid = IDMaker.makeId();
        this.comVersion = 0;
        this.bigGroupVersion = 0;
        JUMPHelper.setMessageAppKey(this);
    }

    /**
     * Works like initChatGroupMemberAddedMessage but for any chat type, and fromId passes through
     * getBareId. For TYPE_CHAT the opposite id is samllTo as given; otherwise it is oppositeId
     * through getBareId. chat_type must not be null, since equals is called on it.
     */
    public void initChatAddedMessage(String msg, String samllTo, String samllFrom, String oppositeId, int specific_status, long date, String chat_type) {
        this.fromId = JUMPHelper.getBareId(samllTo);
        this.toId = YYIMSessionManager.getInstance().getUserId();
        if (chat_type.equals(YYMessage.TYPE_CHAT)) {
            this.userId = samllTo;
        } else {
            this.userId = JUMPHelper.getBareId(oppositeId);
        }

        this.direction = YYMessage.DIRECTION_RECEIVE;
        this.message = msg;
        this.status = YYMessage.STATE_SENT_OR_READ;
        this.chat_type = chat_type;
        this.type = YYMessage.CONTENT_PROMPT;
        this.date = date; // 时间戳为单位 ms
        this.specific_status = specific_status; // 特殊状态
        this.isAt = UNAT;
        this.pid = IDMaker.makeId();
        this.comVersion = 0;
        this.bigGroupVersion = 0;
        JUMPHelper.setMessageAppKey(this);
    }

    /**
     * Creates an outgoing message from the current session user. In group and public account chats
     * the opposite id is set to the sender's own id. In every other chat type it is set to toId.
     * The status starts at STATE_NEW.
     */
    public static YYMessage buildSendMessage(String toId, YYMessageContent msgContent, String chat_type) {
        YYMessage yyMessage = new YYMessage();
        yyMessage.setPid(IDMaker.makeId());
        yyMessage.setFromId(YYIMSessionManager.getInstance().getUserId());
        yyMessage.setToId(toId);
        yyMessage.setDirection(DIRECTION_SEND);
        // Group and public account messages record the sender as the opposite id; only other chat
        // types use toId there. The receiver goes into toId in every case.
        if (TYPE_GROUPCHAT.equals(chat_type)) {
            yyMessage.setOppoId(YYIMSessionManager.getInstance().getUserId());
        } else if (TYPE_PUB_ACCOUNT.equals(chat_type)) {
            yyMessage.setOppoId(YYIMSessionManager.getInstance().getUserId());
        } else {
            yyMessage.setOppoId(toId);
        }
        yyMessage.setStatus(STATE_NEW);
        yyMessage.setType(msgContent.getType());
        yyMessage.setChat_type(chat_type);
        // The timestamp comes from the content's dateline, not from the current clock.
        yyMessage.setDate(msgContent.getDateline());
        yyMessage.setCusContentType(msgContent.getCustomType());
        //资源信息
        yyMessage.setRes("android-v2.8");
        yyMessage.setRes_local(msgContent.getLocalFilePath());
        // TextUtils.isEmpty covers both null and "", so a content with no thumbnail path gets its
        // file path in the thumbnail column instead.
        yyMessage.setRes_thumb_local(TextUtils.isEmpty(msgContent.getLocalThumbPath()) ? msgContent.getLocalFilePath() : msgContent.getLocalThumbPath());
        yyMessage.setRes_original_local(msgContent.getLocalFilePath());
        // The content object is not cached on the new message, so a later getChatContent call
        // parses this string again.
        yyMessage.setMessage(YYMessageContent.parseContent(msgContent));
        JUMPHelper.setMessageAppKey(yyMessage);
        return yyMessage;
    }

    /**
     * Returns the remote end of the packet: toId when outgoing, fromId when incoming. For a row
     * read from the database, that is the group_chat_id value after getBareId, or the raw value if
     * it is anonymous. Direction must not be null, because intValue is called on it.
     */
    public String getChatGroupId() {
        if (getDirection().intValue() == YYMessage.DIRECTION_SEND) {
            return getToId();
        } else {
            return getFromId();
        }
    }

    //开发者key
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Null on every instance not built from a cursor; the three read-count getters then return 0.
     */
    private YYMucMessageReadState messageReadState;

    /**
     * Example: a message just built by buildSendMessage reports 0 here until it is reloaded from
     * the database.
     */
    public int getReadCount() {
        if (messageReadState == null) {
            return 0;
        }
        return messageReadState.getReadCount();
    }

    public int getStatRead() {
        if (messageReadState == null) {
            return 0;
        }
        return messageReadState.getStatRead();
    }

    public int getOccupantCount() {
        if (messageReadState == null) {
            return 0;
        }
        return messageReadState.getOccupantCount();
    }

    /**
     * KEYINFO
     */
    public String getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(String keyinfo) {
        this.keyInfo = keyinfo;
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

    public int getPendingeState() {
        return pendingeState;
    }

    public void setPendingeState(int pendingeState) {
        this.pendingeState = pendingeState;
    }

    public long getSessionVersion() {
        return sessionVersion;
    }

    public void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    /**
     * Parses the body with the current type on the first call and caches the result. Later changes
     * through setMessage or setType do not clear the cache, so the earlier parse keeps being
     * returned.
     */
    public YYMessageContent getChatContent() {
        if (null == content) {
            content = YYMessageContent.parseMessage(getMessage(), type);
        }
        return content;
    }

    public int getCusContentType() {
        return cusContentType;
    }

    public void setCusContentType(int cusContentType) {
        this.cusContentType = cusContentType;
    }

    public int getComVersion() {
        return comVersion;
    }

    public void setComVersion(int comVersion) {
        this.comVersion = comVersion;
    }

    public long getBigGroupVersion() {
        return bigGroupVersion;
    }

    public void setBigGroupVersion(long bigGroupVersion) {
        this.bigGroupVersion = bigGroupVersion;
    }

    public String getRes_original_local() {
        return res_original_local;
    }

    public void setRes_original_local(String res_original_local) {
        this.res_original_local = res_original_local;
    }

    /**
     * Case-insensitive, so "GroupChat" counts as a group chat here even though the cursor
     * constructors compare exactly.
     */
    public boolean isGroupChat() {
        return TYPE_GROUPCHAT.equalsIgnoreCase(getChat_type());
    }

    public boolean isSystemChat() {
        return TYPE_SYSTEM.equalsIgnoreCase(getChat_type());
    }

    public boolean isPubAccountChat() {
        return TYPE_PUB_ACCOUNT.equalsIgnoreCase(getChat_type());
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * True only when isAt is exactly ATED; any other stored value reads as not @.
     */
    public boolean isAT() {
        return isAt == ATED ? true : false;
    }

    public void setAt(int isAt) {
        this.isAt = isAt;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Picks the text stored in KEYINFO according to type: the file name, the address, a cover
     * title, the share title and description, or the text itself. Any other type yields "".
     * Example: a share with title "A" and description "B" gives "A|B"; a null part is concatenated
     * as "null".
     */
    public String buildKeyInfo() {
        switch (getType()) {
            case CONTENT_FILE:
                return getChatContent().getFileName();
            case CONTENT_LOCATION:
                return getChatContent().getAddress();
            case CONTENT_SINGLE_MIXED:
                return getChatContent().getMessagePubContent().getTitle();
            case CONTENT_SHARE:
                return getChatContent().getShareTitle() + "|" + getChatContent().getShareDesc();
            // Only the first entry that shows a cover picture counts; if none does, the result is
            // "".
            case CONTENT_BATCH_MIXED:
                for (YYMessagePubContent msgPubContent : getChatContent().getPubContentMap()) {
                    if (msgPubContent.isShowCoverPic()) {
                        return msgPubContent.getTitle();
                    }
                }
                return "";
            case CONTENT_COMBINED:
                return getChatContent().getMessage();
            case CONTENT_TEXT:
                return getChatContent().getMessage();
            default:
                return "";
        }
    }

    /**
     * Builds the full row and reverses the cursor mapping: by direction, one of fromId and toId
     * goes to SELF_ID and the other to group_chat_id. Non-anonymous ids pass through getFullId and
     * anonymous ids are stored as they are. _ID is not included.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(PACKET_ID, this.getPid());
        if (this.getDirection() == DIRECTION_SEND) {
            // An anonymous session stores a fixed placeholder instead of the local id; the cursor
            // constructor replaces it with the session user id on read.
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                cv.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                cv.put(SELF_ID, JUMPHelper.getFullId(this.getFromId()));
            }

            if (JUMPHelper.isAnonymousId(this.getToId())) {
                cv.put(CHAT_GROUP_ID, this.getToId());
            } else {
                cv.put(CHAT_GROUP_ID, JUMPHelper.getFullId(this.getToId()));
            }

        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                cv.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                cv.put(SELF_ID, JUMPHelper.getFullId(this.getToId()));
            }

            if (JUMPHelper.isAnonymousId(this.getFromId())) {
                cv.put(CHAT_GROUP_ID, this.getFromId());
            } else {
                cv.put(CHAT_GROUP_ID, JUMPHelper.getFullId(this.getFromId()));
            }

        }
        // OPPOSITE_ID follows the same anonymous-or-getFullId rule whatever the direction.
        if (JUMPHelper.isAnonymousId(this.getOppoId())) {
            cv.put(OPPOSITE_ID, this.getOppoId());
        } else {
            cv.put(OPPOSITE_ID, JUMPHelper.getFullId(this.getOppoId()));
        }
        cv.put(DIRECTION, this.getDirection());
        cv.put(MESSAGE, this.getMessage());
        cv.put(STATUS, this.getStatus());
        cv.put(RES_STATUS, this.getRes_status());
        cv.put(SPECIFIC_STATUS, this.getSpecific_status());
        cv.put(TYPE, this.getType());
        cv.put(RES_LOCAL, this.getRes_local());
        cv.put(RES_THUMB_LOCAL, this.getRes_thumb_local());
        cv.put(RES_ORIGINAL_LOCAL, this.getRes_original_local());
        cv.put(CHAT_TYPE, this.getChat_type());
        cv.put(DATE, this.getDate());
        cv.put(REVOKE_USER_ID, this.getRevokeUserId());
        cv.put(RES, this.getRes());
        cv.put(ISAT, this.isAt);
        cv.put(UUID, this.getUuid());
        cv.put(COMMON_VERSION, this.getComVersion());
        cv.put(BIG_GROUP_VERSION, this.getBigGroupVersion());
        // KEYINFO is recomputed from the content on every call, which parses the body if it has
        // not been parsed yet. A value set through setKeyInfo is therefore not what gets written.
        cv.put(KEYINFO, this.buildKeyInfo());
        cv.put(CUSTOM_CONTENT_TYPE, this.getCusContentType());
        cv.put(SESSION_VERSION, this.getSessionVersion());
        cv.put(ESN_PENDING_STATE, this.getPendingeState());

        cv.put(APP_KEY, this.getAppKey());
        cv.put(APP_ID, this.getAppId());
        cv.put(OPEN_APP_ID, this.getOpenAppId());

        return cv;
    }

    /**
     * Uses the same id mapping as toContentValues but writes fewer columns. It leaves out the
     * resource paths and resource status, res, uuid, the common and big-group versions, key info
     * and pending state. getDirection().intValue() throws if direction is null.
     */
    public ContentValues toRCContentValues() {
        ContentValues cv = new ContentValues();
        if (this.getDirection().intValue() == DIRECTION_SEND) {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                cv.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                cv.put(SELF_ID, JUMPHelper.getFullId(this.getFromId()));
            }
            if (JUMPHelper.isAnonymousId(this.getToId())) {
                cv.put(CHAT_GROUP_ID, this.getToId());
            } else {
                cv.put(CHAT_GROUP_ID, JUMPHelper.getFullId(this.getToId()));
            }

        } else {
            if (YYIMSessionManager.getInstance().isAnonymous()) {
                cv.put(SELF_ID, "anonymousUserId/ANONYMOUS");
            } else {
                cv.put(SELF_ID, JUMPHelper.getFullId(this.getToId()));
            }

            if (JUMPHelper.isAnonymousId(this.getFromId())) {
                cv.put(CHAT_GROUP_ID, this.getFromId());
            } else {
                cv.put(CHAT_GROUP_ID, JUMPHelper.getFullId(this.getFromId()));
            }
        }
        if (JUMPHelper.isAnonymousId(this.getOppoId())) {
            cv.put(OPPOSITE_ID, this.getOppoId());
        } else {
            cv.put(OPPOSITE_ID, JUMPHelper.getFullId(this.getOppoId()));
        }
        cv.put(DIRECTION, this.getDirection());
        cv.put(MESSAGE, this.getMessage());
        cv.put(STATUS, this.getStatus());
        cv.put(SPECIFIC_STATUS, this.getSpecific_status());
        cv.put(TYPE, this.getType());
        cv.put(CHAT_TYPE, this.getChat_type());
        cv.put(DATE, this.getDate());
        cv.put(REVOKE_USER_ID, this.getRevokeUserId());
        cv.put(ISAT, this.isAt);
        cv.put(PACKET_ID, this.getPid());
        cv.put(CUSTOM_CONTENT_TYPE, this.getCusContentType());
        cv.put(SESSION_VERSION, this.getSessionVersion());
        cv.put(APP_KEY, this.getAppKey());
        cv.put(APP_ID, this.getAppId());
        cv.put(OPEN_APP_ID, this.getOpenAppId());
        return cv;
    }

    public YYUser getUser() {
        return user;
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

    public Integer get_id() {
        return _id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    /**
     * The userId field is exposed under the opposite-id name, while equals and hashCode read the
     * field directly.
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

    public Integer getRes_status() {
        return res_status;
    }

    public void setRes_status(Integer res_status) {
        this.res_status = res_status;
    }

    public Integer getSpecific_status() {
        return specific_status;
    }

    public void setSpecific_status(Integer specific_status) {
        this.specific_status = specific_status;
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

    public String getRes_local() {
        return res_local;
    }

    public void setRes_local(String res_local) {
        this.res_local = res_local;
    }

    public String getRes_thumb_local() {
        return res_thumb_local;
    }

    public void setRes_thumb_local(String res_thumb_local) {
        this.res_thumb_local = res_thumb_local;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenAppId() {
        return openAppId;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public String getRevokeUserId() {
        return revokeUserId;
    }

    public void setRevokeUserId(String revkeUserId) {
        this.revokeUserId = revkeUserId;
    }

    /**
     * Prints the message body and the parsed content, but leaves out key info, app fields, session
     * version and pending state.
     */
    @Override
    public String toString() {
        return "YYMessage{" +
                "_id=" + _id +
                ", pid='" + pid + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", userId='" + userId + '\'' +
                ", direction=" + direction +
                ", message='" + message + '\'' +
                ", status=" + status +
                ", res_status=" + res_status +
                ", specific_status=" + specific_status +
                ", type=" + type +
                ", chat_type='" + chat_type + '\'' +
                ", res_local='" + res_local + '\'' +
                ", res_thumb_local='" + res_thumb_local + '\'' +
                ", res_original_local='" + res_original_local + '\'' +
                ", date=" + date +
                ", revokeUserId=" + revokeUserId +
                ", roster=" + roster +
                ", user=" + user +
                ", res='" + res + '\'' +
                ", content=" + content +
                ", isAt=" + isAt +
                ", uuid='" + uuid + '\'' +
                ", comVersion=" + comVersion +
                ", bigGroupVersion=" + bigGroupVersion +
                ", cusContentType=" + cusContentType +
                '}';
    }

    /**
     * Checks the BaseEntity part first, then compares the listed fields, including roster and
     * user. keyInfo, the app fields, session version, pending state, revoke user and the group or
     * public account objects are not compared. For example, two copies with the same pid but
     * different status are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof YYMessage)) return false;
        if (!super.equals(o)) return false;

        YYMessage message = (YYMessage) o;

        if (isAt != message.isAt) return false;
        if (getComVersion() != message.getComVersion()) return false;
        if (getBigGroupVersion() != message.getBigGroupVersion()) return false;
        if (getCusContentType() != message.getCusContentType()) return false;
        if (get_id() != null ? !get_id().equals(message.get_id()) : message.get_id() != null)
            return false;
        if (getPid() != null ? !getPid().equals(message.getPid()) : message.getPid() != null)
            return false;
        if (getFromId() != null ? !getFromId().equals(message.getFromId()) : message.getFromId() != null)
            return false;
        if (getToId() != null ? !getToId().equals(message.getToId()) : message.getToId() != null)
            return false;
        if (userId != null ? !userId.equals(message.userId) : message.userId != null) return false;
        if (getDirection() != null ? !getDirection().equals(message.getDirection()) : message.getDirection() != null)
            return false;
        if (getMessage() != null ? !getMessage().equals(message.getMessage()) : message.getMessage() != null)
            return false;
        if (getStatus() != null ? !getStatus().equals(message.getStatus()) : message.getStatus() != null)
            return false;
        if (getRes_status() != null ? !getRes_status().equals(message.getRes_status()) : message.getRes_status() != null)
            return false;
        if (getSpecific_status() != null ? !getSpecific_status().equals(message.getSpecific_status()) : message.getSpecific_status() != null)
            return false;
        if (getType() != null ? !getType().equals(message.getType()) : message.getType() != null)
            return false;
        if (getChat_type() != null ? !getChat_type().equals(message.getChat_type()) : message.getChat_type() != null)
            return false;
        if (getRes_local() != null ? !getRes_local().equals(message.getRes_local()) : message.getRes_local() != null)
            return false;
        if (getRes_thumb_local() != null ? !getRes_thumb_local().equals(message.getRes_thumb_local()) : message.getRes_thumb_local() != null)
            return false;
        if (getRes_original_local() != null ? !getRes_original_local().equals(message.getRes_original_local()) : message.getRes_original_local() != null)
            return false;
        if (getDate() != null ? !getDate().equals(message.getDate()) : message.getDate() != null)
            return false;
        if (getRoster() != null ? !getRoster().equals(message.getRoster()) : message.getRoster() != null)
            return false;
        if (getUser() != null ? !getUser().equals(message.getUser()) : message.getUser() != null)
            return false;
        if (getRes() != null ? !getRes().equals(message.getRes()) : message.getRes() != null)
            return false;
        return !(getUuid() != null ? !getUuid().equals(message.getUuid()) : message.getUuid() != null);

    }

    /**
     * Hashes exactly the fields that equals compares, so a field added to one must be added to the
     * other. The long bigGroupVersion is folded by XOR of its high and low halves: 0x100000002
     * becomes 0x100000003, and the int cast keeps 3.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (get_id() != null ? get_id().hashCode() : 0);
        result = 31 * result + (getPid() != null ? getPid().hashCode() : 0);
        result = 31 * result + (getFromId() != null ? getFromId().hashCode() : 0);
        result = 31 * result + (getToId() != null ? getToId().hashCode() : 0);
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (getDirection() != null ? getDirection().hashCode() : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        result = 31 * result + (getRes_status() != null ? getRes_status().hashCode() : 0);
        result = 31 * result + (getSpecific_status() != null ? getSpecific_status().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (getChat_type() != null ? getChat_type().hashCode() : 0);
        result = 31 * result + (getRes_local() != null ? getRes_local().hashCode() : 0);
        result = 31 * result + (getRes_thumb_local() != null ? getRes_thumb_local().hashCode() : 0);
        result = 31 * result + (getRes_original_local() != null ? getRes_original_local().hashCode() : 0);
        result = 31 * result + (getDate() != null ? getDate().hashCode() : 0);
        result = 31 * result + (getRoster() != null ? getRoster().hashCode() : 0);
        result = 31 * result + (getUser() != null ? getUser().hashCode() : 0);
        result = 31 * result + (getRes() != null ? getRes().hashCode() : 0);
        result = 31 * result + isAt;
        result = 31 * result + (getUuid() != null ? getUuid().hashCode() : 0);
        result = 31 * result + getComVersion();
        result = 31 * result + (int) (getBigGroupVersion() ^ (getBigGroupVersion() >>> 32));
        result = 31 * result + getCusContentType();
        return result;
    }
}
