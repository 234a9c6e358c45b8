/*
 * Opens the app's single SQLite database file through a lazily created shared helper, holds CREATE
 * TABLE and unique-index statements for its tables, and moves older schemas forward. The schema
 * version is the larger of YYIMDBHandler's maximum version and 72, so the handler can raise it
 * past the constants here. onCreate hands a new database wholly to YYIMDBHandler. onUpgrade first
 * lets the handler upgrade, then runs a switch with no breaks: the case that matches the stored
 * version starts a chain through every later step in order. Most steps run in their own nested
 * transaction and swallow statement errors, so an existing column or table ends the rest of that
 * step but not the upgrade, and a few steps copy or recompute data, some on background threads
 * that share the same database handle.
 */
package com.galnovex.sns.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.PinYinUtil;
import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * SQLiteOpenHelper calls onCreate for a file with no stored version and onUpgrade when the stored
 * version is below the one given to the constructor. Both callbacks run inside a transaction the
 * superclass opens, so an exception escaping onUpgrade rolls back every step and leaves the stored
 * version unchanged.
 */
public class BaseSqLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Filled in by getInstance on its first call; code that reads this public field directly sees
     * null until then.
     */
    public static BaseSqLiteOpenHelper instance;
    /**
     * Every helper built by this class opens this same file in the app's database directory.
     */
    protected static final String DATABASE_NAME = "yonyouim.db";
    /**
     * One constant per schema version, running consecutively from 20 up to 72. Each one except
     * DATABASE_VERSION_180813 is a case label in onUpgrade and names the version a database is at
     * before that block runs. For example, the block under DATABASE_VERSION_180510 moves a
     * database from 71 to 72.
     */
    public final static int DATABASE_VERSION_150416 = 20;
    public final static int DATABASE_VERSION_150514 = 21;
    public final static int DATABASE_VERSION_150602 = 22;
    public final static int DATABASE_VERSION_150603 = 23;
    public final static int DATABASE_VERSION_150629 = 24;
    public final static int DATABASE_VERSION_150710 = 25;
    public final static int DATABASE_VERSION_150731 = 26;
    public final static int DATABASE_VERSION_150804 = 27;
    public final static int DATABASE_VERSION_150812 = 28;
    public final static int DATABASE_VERSION_150825 = 29;
    public final static int DATABASE_VERSION_151008 = 30;
    public final static int DATABASE_VERSION_151009 = 31;
    public final static int DATABASE_VERSION_151020 = 32;
    public final static int DATABASE_VERSION_151022 = 33;
    public final static int DATABASE_VERSION_151103 = 34;
    public final static int DATABASE_VERSION_151229 = 35;
    public final static int DATABASE_VERSION_160105 = 36;
    public final static int DATABASE_VERSION_160224 = 37;
    public final static int DATABASE_VERSION_160422 = 38;
    public final static int DATABASE_VERSION_160427 = 39;
    public final static int DATABASE_VERSION_160524 = 40;
    public final static int DATABASE_VERSION_160613 = 41;
    public final static int DATABASE_VERSION_160622 = 42;
    public final static int DATABASE_VERSION_160704 = 43;
    public final static int DATABASE_VERSION_160706 = 44;
    public final static int DATABASE_VERSION_160719 = 45;
    public final static int DATABASE_VERSION_160725 = 46;
    public final static int DATABASE_VERSION_160804 = 47;
    public final static int DATABASE_VERSION_160822 = 48;
    public final static int DATABASE_VERSION_160824 = 49;
    public final static int DATABASE_VERSION_160909 = 50;
    public static final int DATABASE_VERSION_160922 = 51;
    public static final int DATABASE_VERSION_161017 = 52;
    public static final int DATABASE_VERSION_170216 = 53;
    public static final int DATABASE_VERSION_170307 = 54;
    public static final int DATABASE_VERSION_170328 = 55;
    public static final int DATABASE_VERSION_170411 = 56;
    public static final int DATABASE_VERSION_170424 = 57;
    public static final int DATABASE_VERSION_170509 = 58;
    public static final int DATABASE_VERSION_170511 = 59;
    public static final int DATABASE_VERSION_170608 = 60;
    public static final int DATABASE_VERSION_170613 = 61;
    public static final int DATABASE_VERSION_170718 = 62;
    public static final int DATABASE_VERSION_170803 = 63;
    public static final int DATABASE_VERSION_170808 = 64;
    public static final int DATABASE_VERSION_170812 = 65;
    public static final int DATABASE_VERSION_170824 = 66;
    public static final int DATABASE_VERSION_171011 = 67;
    public static final int DATABASE_VERSION_171109 = 68;
    public static final int DATABASE_VERSION_180327 = 69;
    public static final int DATABASE_VERSION_180507 = 70;
    public static final int DATABASE_VERSION_180510 = 71;
    public static final int DATABASE_VERSION_180813 = 72;
    /**
     * Builds the helper on the first call and returns that same object afterwards; because the
     * method is synchronized, two threads calling at once cannot build two helpers. The superclass
     * keeps the context from the first call, and contexts passed later are ignored.
     */
    public synchronized static BaseSqLiteOpenHelper getInstance(Context context){
        if (instance ==null){
            instance = new BaseSqLiteOpenHelper(context);
        }
        return instance;
    }
    /**
     * getVersion runs before the superclass constructor, so YYIMDBHandler must be reachable when
     * the helper is built. The number it returns is what the superclass compares with the file's
     * stored version when the database is first opened.
     */
    public BaseSqLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, getVersion());
    }

    /**
     * Returns the handler's highest version, raised to DATABASE_VERSION_180813 when it is lower or
     * equal. A reported 60 gives 72 and a reported 75 gives 75, so the handler can push the helper
     * past the last constant here without any change to this class.
     */
    private static int getVersion() {
        int currentVersion = YYIMDBHandler.getInstance().getMaxDbVersion();
        if(currentVersion <=DATABASE_VERSION_180813){
            currentVersion = DATABASE_VERSION_180813;
        }
        return currentVersion;
    }

    /**
     * Table names used by the CREATE statements, indexes and migration steps below. SQLite stores
     * the string values, not the constant names, so changing a string makes every user of the
     * constant address a different table.
     */
    public static final String TABLE_NAME_ROSTERS = "rosters";
    public static final String TABLE_NAME_CLOUND_FILE = "cloud_file";
    public static final String TABLE_NAME_PUB_ACCOUNT = "pub_account";
    public static final String TABLE_NAME_ROSTER_INVITE = "rosterinvite";
    public static final String TABLE_NAME_CHATS = "chats";
    public static final String TABLE_NAME_CHAT_EXTRA = "chat_extra";
    public static final String TABLE_NAME_CHAT_GROUP_EXTRA = "chat_group_extra";
    public static final String TABLE_NAME_CHATGROUPS = "chatgroups";
    public static final String TABLE_NAME_MEMBERS = "members";
    public static final String TABLE_NAME_USERS = "users";
    public static final String TABLE_NAME_RECENTCHAT = "recentchats";
    public static final String TABLE_NAME_FILES = "files";
    public static final String TABLE_NAME_FILE_HTTP = "file_http";
    public static final String TABLE_NAME_STRUCTS = "structs";
    public static final String TABLE_NAME_NETMEETING_RECORD = "netmeeting_record";
    public static final String TABLE_NAME_CALENDAR_MAP="calendar_map";
    public static final String TABLE_NAME_TODO_CENTER = "todo_center";
    public static final String TABLE_NAME_CHATGROUP_TAG = "chatgroup_tag";
    public static final String TABLE_NAME_ROSTER_TAG = "roster_tag";
    public static final String TABLE_NAME_USER_TAG = "user_tag";
    public static final String TABLE_NAME_PUBACCOUNT_TAG = "pubaccout_tag";
    public static final String TABLE_NAME_PUBACCOUNT_MENU = "pubaccout_menu";
    public static final String TABLE_NAME_MUC_READ_STATE = "muc_read_state";
    public static final String TABLE_NAME_BANNED_BLACK_LIST = "banned_black_list";
    public static final String TABLE_NAME_BANNED_WHITE_LIST = "banned_white_list";
    public static final String TABLE_NAME_COMBINE_MESSAGE = "combine_message";
    public static final String TABLE_NAME_MESSAGE_APP_EXTRA = "message_app_extra";

    /**
     * Step 150514 drops rosters and rebuilds it from this statement. The layout already has the
     * state columns, groups, subscription, type, roster_remark and ts, so later ALTERs that add
     * those columns fail and are swallowed on a rebuilt table.
     */
    public static final String TABLE_CREATE_ROSTERS = "CREATE TABLE "
            + TABLE_NAME_ROSTERS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_jid TEXT,jid TEXT,alias TEXT, ts INTEGER,android_state INTEGER, groups TEXT, roster_remark TEXT, ios_state INTEGER, web_state INTEGER, desk_state INTEGER, subscription INTEGER, type INTEGER, photo TEXT);";

    /**
     * Step 150416 drops and recreates this table from scratch, so any invite rows stored before
     * that step are lost.
     */
    public static final String TABLE_CREATE_ROSTER_INVITE = "CREATE TABLE "
            + TABLE_NAME_ROSTER_INVITE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,roster_id TEXT,data INTEGER,state INTEGER);";
    /**
     * SQLite gives integer affinity to any declared type that contains INT, as in the INTERGER
     * columns here, so these columns store numbers the same way INTEGER columns do.
     */
    public static final String TABLE_CREATE_CHATGROUPS = "CREATE TABLE "
            + TABLE_NAME_CHATGROUPS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, chat_group_name TEXT, chat_group_type INTERGER, tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,GROUP_NAME_PINYIN TEXT,AVATAR TEXT,DESCRIPTION TEXT,MEMBER_COUNT INTERGER,ACTIVE_TS INTERGER,ts INTERGER,SAFE_MODE INTERGER,IS_SUPPER_CHATGROUP INTERGER,ANNOUNCEMENT TEXT,ANNOUNCEMENT_CREATOR TEXT,ANNOUNCEMENT_CREATE_TS INTERGER,max_member_count INTERGER,chat_group_id TEXT,BANNED INTERGER,MEMBER_ATALL INTERGER);";
    public static final String TABLE_CREATE_USERS = "CREATE TABLE "
            + TABLE_NAME_USERS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,jid TEXT,fn TEXT,org_name TEXT,org_unit TEXT,desc TEXT,title TEXT,gender TEXT,address TEXT,job_num TEXT,email TEXT,date INTERGER,org_id TEXT,phone TEXT,telphone TEXT,avatar TEXT);";

    public static final String TABLE_CREATE_MEMBERS = "CREATE TABLE "
            + TABLE_NAME_MEMBERS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, photo TEXT, user_id TEXT, JOIN_DATE TEXT, affiliation INTERGER, assign_admin_time INTERGER, chat_group_id TEXT);";



    public static final String TABLE_CREATE_FILES = "CREATE TABLE "
            + TABLE_NAME_FILES
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,file_name TEXT,file_path TEXT,file_size INTEGER,file_url TEXT,jid TEXT,opposite_jid TEXT,direction INTERGER,file_extension TEXT,date INTERGER);";
    /**
     * Column names come from the YYCloudFile constants. Step 150603 creates the table with
     * LOCAL_PATH and UUID already in it, so the ALTERs that add those columns in steps 150629 and
     * 150804 fail when the chain starts at 150603 or earlier.
     */
    public static final String TABLE_CREATE_CLOUD_FILE = "CREATE TABLE "
            + TABLE_NAME_CLOUND_FILE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + YYCloudFile.ID
            + " TEXT,"
            + YYCloudFile.NAME
            + " TEXT,"
            + YYCloudFile.SIZE
            + " INTERGER,"
            + YYCloudFile.CREATOR
            + " TEXT,"
            + YYCloudFile.DOWNLOADCOUNTS
            + " INTERGER,"
            + YYCloudFile.CREATORDATE
            + " INTERGER,"
            + YYCloudFile.PARENTDIRID
            + " TEXT,"
            + YYCloudFile.PARENT_OWNER
            + " TEXT,"
            + YYCloudFile.LOCAL_PATH
            + " TEXT,"
            + YYCloudFile.UUID
            + " TEXT,"
            + YYCloudFile.MODIFY_DATE
            + " INTERGER,"
            + YYCloudFile.ISDIR +" INTERGER);";




    /**
     * Created in step 150804, after the UUID column is added to chats.
     */
    public static final String TABLE_CREATE_FILE_HTTP = "CREATE TABLE "
            + TABLE_NAME_FILE_HTTP
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,ID TEXT,STATE INTERGER,MD5 TEXT);";
    public static final String TABLE_CREATE_PUB_ACCOUNT = "CREATE TABLE "
            + TABLE_NAME_PUB_ACCOUNT
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,account_id TEXT,businessId TEXT,TYPE INTEGER,name TEXT,PUBACCOUNT_NAME_PINYIN TEXT,agroup TEXT,photo TEXT);";
    public static final String TABLE_CREATE_STRUCTS = "CREATE TABLE "
            + TABLE_NAME_STRUCTS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,id TEXT,name TEXT,is_user TEXT,pid TEXT,photo TEXT,email TEXT,is_leaf TEXT);";

    /**
     * Step 150416 rebuilds this table already holding collect_to_assistant, which makes the first
     * ALTER of step 170216 fail on such a database.
     */
    public static final String TABLE_CREATE_CHAT_GROUP_EXTRA = "CREATE TABLE "
            + TABLE_NAME_CHAT_GROUP_EXTRA
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER,collect_to_assistant INTEGER,show_member_name INTEGER);";

    /**
     * Holds per-user, per-chat top and disturb flags; chat_top here is the value the is_top
     * expression of step 151009 reads for chat, pubaccountchat and systemchat rows.
     */
    public static final String TABLE_CREATE_CHAT_EXTRA = "CREATE TABLE "
            + TABLE_NAME_CHAT_EXTRA
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER);";
    /**
     * This table has no _id column, so its rows are identified by channel_id and userId. Step
     * 160105 creates it together with a unique index on that pair, and step 160224 drops that
     * index again.
     */
    public static final String TABLE_CREATE_NETMEETING_RECORD ="CREATE TABLE "
            + TABLE_NAME_NETMEETING_RECORD
            + " (channel_id TEXT,topic TEXT, CREATOR TEXT, chatgroup_id TEXT, type TEXT,operator TEXT,reservation TEXT,conference_type TEXT,create_time INTEGER,message_type INTEGER,plan_begin_time INTEGER,userId TEXT,reservation_state INTEGER,message_date INTEGER);";
    public static final String TABLE_CREATE_CALENDAR_MAP ="CREATE TABLE "
            + TABLE_NAME_CALENDAR_MAP
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT, event_id INTEGER);";

    public static final String TABLE_CREATE_CHATGROUP_TAG = "CREATE TABLE "
            + TABLE_NAME_CHATGROUP_TAG
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_group_id TEXT, jid TEXT, chatgroup_tag TEXT);";

    public static final String TABLE_CREATE_ROSTER_TAG = "CREATE TABLE "
            + TABLE_NAME_ROSTER_TAG
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, user_jid TEXT, roster_tag TEXT);";

    public static final String TABLE_CREATE_USER_TAG = "CREATE TABLE "
            + TABLE_NAME_USER_TAG
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_tag TEXT, jid TEXT);";

    public static final String TABLE_CREATE_PUBACCOUNT_TAG = "CREATE TABLE "
            + TABLE_NAME_PUBACCOUNT_TAG
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, pubaccount_tag TEXT, account_id TEXT, user_id TEXT);";


    public static final String TABLE_CREATE_PUBACCOUNT_MENU = "CREATE TABLE "
            + TABLE_NAME_PUBACCOUNT_MENU
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id TEXT, menu_ts INTEGER, messageModel INTEGER, menu_info TEXT);";

    public static final String TABLE_CREATE_BANNED_BLACK_LISTB = "CREATE TABLE "
            + TABLE_NAME_BANNED_BLACK_LIST
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, member_id TEXT, chat_group_id TEXT, extra_field TEXT);";

    public static final String TABLE_CREATE_BANNED_WHITE_LISTB = "CREATE TABLE "
            + TABLE_NAME_BANNED_WHITE_LIST
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, member_id TEXT, chat_group_id TEXT, extra_field TEXT);";

    public static final String TABLE_CREATE_MUC_MESSAGE_READSTATE = "CREATE TABLE "
            + TABLE_NAME_MUC_READ_STATE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packetId TEXT, chatGroupId TEXT, userid TEXT, readcount INTEGER, statRead INTEGER, occupantCount INTEGER);";

    public static final String TABLE_CREATE_COMBINE_MESSAGE = "CREATE TABLE "
            + TABLE_NAME_COMBINE_MESSAGE
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pid TEXT, oppid TEXT, from_id TEXT, user_id TEXT, thumb_path TEXT, content TEXT, content_type INTEGER, dateline INTEGER, res_path TEXT);";

    /**
     * The layout already lists businessData and readStatus, so on a table created in step 170803
     * the ALTERs in steps 170812 and 171011 fail and are swallowed.
     */
    public static final String TABLE_CREATE_TODO_CENTER = "CREATE TABLE "
            + TABLE_NAME_TODO_CENTER
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, appIconUrl TEXT, appId TEXT, appName TEXT, businessKey TEXT, content TEXT, createTime INTEGER, deadline INTEGER, doneStatus INTEGER, todo_id INTEGER, url TEXT, memId TEXT, originMemId TEXT, businessData TEXT, qzId TEXT, title TEXT, typeName TEXT, updateTime INTEGER, readStatus INTEGER, userId TEXT, innerType TEXT);";
    public static final String TABLE_CREATE_MESSAGE_APP_EXTRAS = "CREATE TABLE "
            + TABLE_NAME_MESSAGE_APP_EXTRA
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts INTEGER, appKey TEXT, userId TEXT, appName TEXT, appIcon TEXT);";

    /**
     * On a table built from this statement, later ALTERs that add columns it already lists (res,
     * UUID, ISAT, KEYINFO, app_key, revoke_user_id and others) fail and are swallowed.
     */
    public static final String TABLE_CREATE_CHATS = "CREATE TABLE "
            + TABLE_NAME_CHATS
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,pid TEXT,self_id TEXT,group_chat_id TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,res_status INTEGER,specific_status INTEGER,type INTEGER,res_local TEXT,res_thumb_local TEXT,app_id TEXT,open_app_id TEXT,res_original_local TEXT,chat_type TEXT,app_key TEXT,res TEXT,UUID TEXT,ISAT INTEGER,esn_pending_state INTEGER,COMMON_VERSION INTEGER,BIG_GROUP_VERSION INTEGER,CUSTOM_CONTENT_TYPE INTEGER,KEYINFO TEXT, SESSION_VERSION INTEGER,date INTEGER,revoke_user_id TEXT);";

    /**
     * Step 151009 creates recentchats from this statement, which already lists the tag columns,
     * CUSTOM_CONTENT_TYPE, SESSION_VERSION, is_collect_to_assistant, both last session-version
     * columns, app_key, app_id, open_app_id and revoke_user_id. Each later ALTER on recentchats
     * therefore fails there and ends the rest of its step's inner try.
     */
    public static final String TABLE_CREATE_RECENTCHAT = "CREATE TABLE "
            + TABLE_NAME_RECENTCHAT
            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,self_id TEXT,group_chat_id TEXT,app_key TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,specific_status INTEGER,type INTEGER,chat_type TEXT,pid TEXT,ISAT INTEGER,newmsg_count INTEGER,app_id TEXT,open_app_id TEXT,is_top INTEGER,is_collect_to_assistant INTEGER,is_nodistub INTEGER,tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,CUSTOM_CONTENT_TYPE INTEGER,SESSION_VERSION INTEGER,last_at_session_version INTEGER,last_readed_session_version INTEGER,date INTEGER,revoke_user_id TEXT);";

    /**
     * With a unique index, SQLiteDatabase.insert does not throw on a second row with the same key;
     * it returns -1. Here the key is jid alone.
     */
    public static final String IDX_USER_UNIQUE = "CREATE UNIQUE INDEX idx_user_unique ON "
            + TABLE_NAME_USERS + " (jid);";
    /**
     * Allows one roster row for each pair of owning account (user_jid) and contact (jid).
     */
    public static final String IDX_ROSTER_UNIQUE = "CREATE UNIQUE INDEX idx_roster_unique ON "
            + TABLE_NAME_ROSTERS + " (user_jid,jid);";
    /**
     * A pid is unique only within one self_id and opposite_id pair, so the same pid can be stored
     * once for each local account and peer.
     */
    public static final String IDX_MESSAGE_UNIQUE = "CREATE UNIQUE INDEX idx_message_unique ON "
            + TABLE_NAME_CHATS + " (self_id,opposite_id,pid);";
    /**
     * Allows one app-extra row per user and appKey; created in step 170808.
     */
    public static final String IDX_MESSAGE_APP_UNIQUE = "CREATE UNIQUE INDEX idx_message_app_unique ON "
            + TABLE_NAME_MESSAGE_APP_EXTRA + " (userId,appKey);";
    /**
     * A member id can appear once for each group and owning user.
     */
    public static final String IDX_MEMBER_UNIQUE = "CREATE UNIQUE INDEX idx_member_unique ON "
            + TABLE_NAME_MEMBERS + " (id,chat_group_id,user_id);";
    /**
     * Allows one recent-chat row per local account and session. Step 151009 creates the index, and
     * step 160822 drops it and creates it again with this same definition.
     */
    public static final String IDX_RECENTCHAT_UNIQUE = "CREATE UNIQUE INDEX idx_recentchat_unique ON "
            + TABLE_NAME_RECENTCHAT + " (self_id,group_chat_id);";
    /**
     * Allows one chatgroups row per jid and chat_group_id pair.
     */
    public static final String IDX_CHATGROUP_UNIQUE = "CREATE UNIQUE INDEX idx_group_unique ON "
            + TABLE_NAME_CHATGROUPS + " (jid,chat_group_id);";
    /**
     * Step 160804 creates this index. If existing pub_account rows already repeat a
     * (user_id,account_id) pair, the CREATE fails and is swallowed, and the table is left without
     * the index.
     */
    public static final String IDX_PUB_ACCOUNT_UNIQUE = "CREATE UNIQUE INDEX idx_pubaccount_unique ON "
            + TABLE_NAME_PUB_ACCOUNT + " (user_id,account_id);";

    /**
     * Created in step 160105 and dropped by name in step 160224.
     */
    public static final String IDX_NETMEETING_RECORD_UNIQUE = "CREATE UNIQUE INDEX idx_netmeeting_record_unique ON "
            + TABLE_NAME_NETMEETING_RECORD + " (channel_id,userId);";
    public static final String IDX_TODO_UNIQUE = "CREATE UNIQUE INDEX idx_todo_center_unique ON "
        + TABLE_NAME_TODO_CENTER + " (todo_id,userId);";

    /**
     * Allows one combined-message row per pid, id and user_id; created with its table in step
     * 170613.
     */
    public static final String IDX_COMBINE_MESSAGE_UNIQUE = "CREATE UNIQUE INDEX idx_combine_unique ON "
            + TABLE_NAME_COMBINE_MESSAGE + " (pid,id,user_id);";

    /**
     * A database file with no version gets its whole schema from YYIMDBHandler. The superclass
     * then records the new version, so none of the migration steps in onUpgrade run for a fresh
     * file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        YYIMDBHandler.getInstance().onCreate(db);
    }

    /**
     * Each case label is the version a database is at, and the block under it lifts the database
     * one version. With no break, control falls through every later block. For example, a database
     * at 69 runs the blocks labelled 180327, 180507 and 180510 and then reaches default; a
     * database at 72 or above matches no case, and only the handler's upgrade runs.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        YYIMLogger.d("onUpgrade,oldVersion:" + oldVersion + "|newVersion:" + newVersion);
        // Stored versions 1 to 19 are treated as 20, so those databases start at the first step
        // and run the whole chain.
        if (oldVersion > 0 && oldVersion <= DATABASE_VERSION_150416) {
            oldVersion = DATABASE_VERSION_150416;
        }
        // The handler's upgrade runs first and gets the clamped old version, so its changes are
        // already in place when the steps below run.
        YYIMDBHandler.getInstance().onUpgrade(db,oldVersion,newVersion);
        switch (oldVersion) {
            case DATABASE_VERSION_150416:
                db.beginTransaction();
                try {
                    // If one of these four ALTERs fails, the ones after it are skipped, but the
                    // drops, creates and commit below still run. Step 150514 then rebuilds rosters
                    // with all four columns anyway.
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD android_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD ios_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD web_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD desk_state INTEGER");
                    }catch (Exception e){

                    }
                    // These four tables are dropped and recreated empty, so their old rows are
                    // lost and their layouts match the current CREATE statements.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CHAT_EXTRA);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CHAT_GROUP_EXTRA);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ROSTER_INVITE);
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PUB_ACCOUNT);
                    db.execSQL(TABLE_CREATE_ROSTER_INVITE);
                    db.execSQL(TABLE_CREATE_CHAT_EXTRA);
                    db.execSQL(TABLE_CREATE_CHAT_GROUP_EXTRA);
                    db.execSQL(TABLE_CREATE_PUB_ACCOUNT);
                    db.execSQL("DELETE FROM " + TABLE_NAME_CHATS + " WHERE chat_type='systemchat'");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_150514:
                db.beginTransaction();
                try {
                    // Dropping rosters discards every stored contact row. The rebuilt table takes
                    // the full current layout, which is why later ALTERs on rosters find their
                    // columns already present.
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ROSTERS);
                    db.execSQL(TABLE_CREATE_ROSTERS);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            // This block and the next have no inner catch. If the column or table already exists,
            // the error leaves the nested transaction uncommitted and propagates out of onUpgrade,
            // which rolls back the whole upgrade.
            case DATABASE_VERSION_150602:
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD res TEXT");
                    db.execSQL(TABLE_CREATE_STRUCTS);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_150603:
                db.beginTransaction();
                try {
                    db.execSQL(TABLE_CREATE_CLOUD_FILE);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // When the chain starts at 150603 or earlier, cloud_file was just created with
            // LOCAL_PATH, so this ALTER fails and is swallowed.
            case DATABASE_VERSION_150629:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CLOUND_FILE + " ADD " + YYCloudFile.LOCAL_PATH + " TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_150710:
                db.beginTransaction();
                try {
                    try {
                        // The four users ALTERs run first. If org_id already exists, none of the
                        // others run, and neither does the res_original_local ALTER on chats.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD org_id TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD address TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD gender TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_USERS + " ADD job_num TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD res_original_local TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_150731:
                db.beginTransaction();
                try {
                    try {
                        // A pub_account table rebuilt in step 150416 already has TYPE. This ALTER
                        // then fails, so ISAT is not added to chats in this step.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_PUB_ACCOUNT + " ADD TYPE INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD ISAT INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_150804:
                db.beginTransaction();
                try {
                    try {
                        // The cloud_file ALTER runs last, so if it fails the chats UUID column and
                        // the file_http table before it are still created in this block.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD UUID TEXT");
                        db.execSQL(TABLE_CREATE_FILE_HTTP);
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CLOUND_FILE + " ADD " + YYCloudFile.UUID + " TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_150812:
                db.beginTransaction();
                try {
                    try {
                        // On a rosters table rebuilt in step 150514, adding groups fails first, so
                        // subscription and type are not attempted; the rebuilt table already has
                        // both.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD groups TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD subscription INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD type INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            // Both labels share one block: a database at 150825 and one at 151008 both get
            // affiliation and chat_group_type added here.
            case DATABASE_VERSION_150825:
            case DATABASE_VERSION_151008:

                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_MEMBERS + " ADD affiliation INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD chat_group_type INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_151009:
                db.beginTransaction();
                try {
                    try {
                        // Creates recentchats and its unique index in a nested transaction; the
                        // code after the block fills the table from the stored messages.
                        db.execSQL(TABLE_CREATE_RECENTCHAT);
                        db.execSQL(IDX_RECENTCHAT_UNIQUE);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Runs outside this step's nested transaction. Clearing the table first means the
                // rows inserted below are the only ones present.
                db.delete(TABLE_NAME_RECENTCHAT, null, null);
                // An anonymous session uses a fixed id instead of the full id from JUMPHelper. The
                // id is written into the SQL strings below as a literal; only the self_id
                // comparison binds it as an argument.
                String userId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                if (YYIMSessionManager.getInstance().isAnonymous()) {
                    userId = "anonymousUserId/ANONYMOUS";
                }
                // closes the builder's WHERE parentheses so the rows are grouped per session
                String chatSelection = MessageDBTable.tableColumn("self_id") + "=? and "
                        + MessageDBTable.tableColumn("group_chat_id") + " not like \"%" + userId + "%\" ) group by (tm.group_chat_id";
                // For each outer row's session, counts messages with direction 0 and status 0 that
                // belong to this user. Sessions whose id contains the user id are skipped. The
                // correlation on group_chat_id ties each count to the session of the outer row.
                String newMsgCountSubSelect = "select count(tinner._id) from chats tinner where tinner.group_chat_id=chats.group_chat_id and tinner.direction=0 and tinner.status=0 and tinner.group_chat_id not like \"%" +
                        userId +
                        "%\" and tinner.self_id = \"" +
                        userId +
                        "\"";

                // For groupchat rows, takes chat_top from the group extra table; for chat,
                // pubaccountchat and systemchat rows, from the one-to-one extra table. Any other
                // chat_type gives NULL.
                String isTopSubSelect = "case " + MessageDBTable.tableColumn("chat_type") + " when 'chat' then " +
                        ChatExtraDBTable.tableColumn("chat_top") + " when 'groupchat' then " +
                        ChatGroupExtraDBTable.tableColumn("chat_top") + " when 'pubaccountchat' then " +
                        ChatExtraDBTable.tableColumn("chat_top") + " when 'systemchat' then " +
                        ChatExtraDBTable.tableColumn("chat_top") + " end";

                // The three subselects are aliased newmsg_count, is_top and ISAT, so they appear
                // in the cursor under those names. The ISAT count takes incoming status-0 messages
                // with ISAT=1 in the same session, with no filter on user.
                String[] recentColumns = {
                        MessageDBTable.tableColumn("_id"),
                        MessageDBTable.tableColumn("self_id"),
                        MessageDBTable.tableColumn("pid"),
                        "opposite_id",
                        MessageDBTable.tableColumn("group_chat_id"),
                        "direction",
                        "message",
                        "status",
                        "type",
                        "chat_type",
                        "date",
                        MessageDBTable.tableColumn("specific_status"),
                        "( " + newMsgCountSubSelect + ") newmsg_count",
                        "( " + isTopSubSelect + ") is_top",
                        "( select count(tinner._id) from chats tinner where tinner.group_chat_id=chats.group_chat_id and tinner.direction=0 and tinner.ISAT=1 and tinner.status=0) ISAT"
                };
                // A NULL is_top sorts as YYChatExtra.SETTING_OFF. Topped sessions come first, and
                // within each group the newest date comes first.
                String orderBy = "ifnull(is_top," + YYChatExtra.SETTING_OFF + ") DESC,date DESC";

                SQLiteQueryBuilder chatBuilder = new SQLiteQueryBuilder();
                chatBuilder.setTables(MessageDBTable.TABLE_NAME_CHAT_JOIN_EXTRA);
                // The joined table set comes from MessageDBTable.TABLE_NAME_CHAT_JOIN_EXTRA. The
                // single bound argument fills the self_id placeholder in chatSelection.
                Cursor cursor = chatBuilder.query(db, recentColumns, chatSelection, new String[]{userId}, null, null, orderBy);
                // Each grouped row becomes a YYRecentChat and is inserted on its own. Passing date
                // as the null-column hack lets an empty ContentValues still insert a row. A row
                // that clashes with the unique index makes insert return -1, and the loop goes on.
                while (cursor.moveToNext()) {
                    db.insert(TABLE_NAME_RECENTCHAT, "date", new YYRecentChat(cursor, false).toContentValues());
                }
                cursor.close();
            case DATABASE_VERSION_151020:

                db.beginTransaction();
                try {
                    try {
                        // The chatgroups tag columns are added before the recentchats ones. On a
                        // recentchats table from step 151009 the first recentchats ALTER fails,
                        // but by then all five chatgroups columns are in.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag1 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag2 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag3 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag4 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD tag5 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag1 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag2 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag3 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag4 TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD tag5 TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_151022:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD MEMBER_COUNT INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD IS_SUPPER_CHATGROUP INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD COMMON_VERSION INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD BIG_GROUP_VERSION INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_151103:
                db.beginTransaction();
                try {
                    try {
                        // Adds CUSTOM_CONTENT_TYPE to chats first. A recentchats table from step
                        // 151009 already has it, so only the second ALTER fails there.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD CUSTOM_CONTENT_TYPE INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD CUSTOM_CONTENT_TYPE INTEGER");

                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_151229:
                db.beginTransaction();
                try {
                    try {
                        // KEYINFO is added inside this step's transaction, but the backfill thread
                        // below is only started here; onUpgrade goes on to later steps without
                        // waiting for it.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD KEYINFO TEXT");
                        // Copies chats into chatstemp and rewrites each copied row from a
                        // YYMessage built from it, matched by pid. It then copies KEYINFO back
                        // into chats by pid and drops the copy. Any exception ends the thread with
                        // no report.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    db.execSQL("CREATE TABLE chatstemp AS SELECT * FROM chats");//根据主表创建一个与主表结构相同的表
                                    SQLiteQueryBuilder tableQueryBuilder = new SQLiteQueryBuilder();
                                    tableQueryBuilder.setTables("chatstemp");
                                    // Reads from the copy in date order using
                                    // MessageDBTable.ALL_COLUMNS, so the copy must hold every
                                    // column that list names.
                                    Cursor tableCursor = tableQueryBuilder.query(db, MessageDBTable.ALL_COLUMNS, null, null, null, null,
                                            "date");
                                    YYMessage yyMessage;
                                    // Each row's toContentValues output overwrites the copy's row
                                    // with the same pid; rows that share a pid are all overwritten
                                    // by each message in turn.
                                    while (tableCursor.moveToNext()) {
                                        yyMessage = new YYMessage(tableCursor, false);
                                        //给新创建的表赋值
                                        db.update("chatstemp", yyMessage.toContentValues(), "pid =?", new String[]{yyMessage
                                                .getPid()});
                                    }
                                    tableCursor.close();
                                    //用主表和一个表关联跟新主表字段
                                    db.execSQL("UPDATE chats SET KEYINFO=(SELECT KEYINFO FROM chatstemp WHERE " + MessageDBTable.tableColumn("pid") + "=chatstemp" + ".pid)");
                                    db.execSQL("DROP TABLE chatstemp");
                                } catch (Exception e) {

                                }
                            }
                        }.start();
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_160105:
                db.beginTransaction();
                try {
                    try {
                        // If netmeeting_record already exists, this CREATE fails and its unique
                        // index is not created in this step.
                        db.execSQL(TABLE_CREATE_NETMEETING_RECORD);
                        db.execSQL(IDX_NETMEETING_RECORD_UNIQUE);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160224:
                db.beginTransaction();
                try {
                    try {
                        // A table created in step 160105 already has reservation, so this ALTER
                        // fails there and the DROP INDEX is skipped, leaving the unique index in
                        // place. Otherwise dropping it lets several rows share a channel_id and
                        // userId.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_NETMEETING_RECORD + " ADD reservation TEXT");
                        db.execSQL("DROP INDEX idx_netmeeting_record_unique");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160422:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_NETMEETING_RECORD + " ADD reservation_state INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_NETMEETING_RECORD + " ADD plan_begin_time INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_160427:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(TABLE_CREATE_CALENDAR_MAP);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160524:
                db.beginTransaction();
                try {
                    try {
                        // A members table built from TABLE_CREATE_MEMBERS already has JOIN_DATE,
                        // so this ALTER fails there and is swallowed.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_MEMBERS + " ADD JOIN_DATE INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_160613:
                db.beginTransaction();
                try {
                    try {
                        // Creates five tables in order, and the first one that already exists
                        // stops the rest. For example, an existing roster_tag leaves user_tag,
                        // pubaccout_tag and pubaccout_menu uncreated by this step.
                        db.execSQL(TABLE_CREATE_CHATGROUP_TAG);
                        db.execSQL(TABLE_CREATE_ROSTER_TAG);
                        db.execSQL(TABLE_CREATE_USER_TAG);
                        db.execSQL(TABLE_CREATE_PUBACCOUNT_TAG);
                        db.execSQL(TABLE_CREATE_PUBACCOUNT_MENU);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160622:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD SESSION_VERSION INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Both labels share one block, so a database at either version gets agroup added; a
            // pub_account rebuilt in step 150416 already has it.
            case DATABASE_VERSION_160704:
            case DATABASE_VERSION_160706:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_PUB_ACCOUNT + " ADD agroup TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160719:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD esn_pending_state INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160725:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD AVATAR TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD DESCRIPTION TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160804:
                db.beginTransaction();
                try {
                    try {
                        // A repeated (user_id,account_id) pair among existing rows makes this
                        // CREATE fail; the failure is swallowed and the step still commits.
                        db.execSQL(IDX_PUB_ACCOUNT_UNIQUE);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160822:
                db.beginTransaction();
                try {
                    try {
                        // If the index does not exist, the DROP fails and the recreate is skipped,
                        // so this step leaves recentchats without the unique index.
                        db.execSQL("DROP INDEX idx_recentchat_unique");
                        db.execSQL(IDX_RECENTCHAT_UNIQUE);
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_160824:
                db.beginTransaction();
                try {
                    try {
                        // A recentchats table from step 151009 already has SESSION_VERSION; the
                        // copy below runs whether this ALTER succeeds or not.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD SESSION_VERSION INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Left-joins each recent chat to the message with the same pid, so every
                // recentchats row is read. A row with no matching message gets NULL in both
                // selected columns.
                String joinTable = "recentchats left join chats"
                        + " on ("  + RecentMessageDBTable.tableColumn("pid") + " ="
                        + MessageDBTable.tableColumn("pid") + " )";
                SQLiteQueryBuilder recentchatBuilder = new SQLiteQueryBuilder();
                String[] columns = {MessageDBTable.tableColumn("SESSION_VERSION"),
                        MessageDBTable.tableColumn("pid")};

                recentchatBuilder.setTables(joinTable);
                Cursor recentchatCursor = recentchatBuilder.query(db, columns, null, null, null, null, null);

                // One ContentValues is reused; each put replaces its single SESSION_VERSION entry,
                // so each update writes only that column.
                ContentValues contentValues = new ContentValues();
                while (recentchatCursor.moveToNext()) {
                    contentValues.put("SESSION_VERSION", YMDbUtil.getLong(recentchatCursor, "SESSION_VERSION"));
                    String pid = YMDbUtil.getString(recentchatCursor, "pid");
                    // The updates run outside this step's nested transaction, one statement per
                    // recent chat. Every recentchats row that has the pid receives the value.
                    db.update(TABLE_NAME_RECENTCHAT, contentValues, "pid=?", new String[]{pid});
                }
                recentchatCursor.close();

            case DATABASE_VERSION_160909:
                db.beginTransaction();
                try {
                    try {
                        // The chatgroups column is added before the pub_account one. A pub_account
                        // table rebuilt in step 150416 already has PUBACCOUNT_NAME_PINYIN, so the
                        // second ALTER fails there after the first succeeds.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD GROUP_NAME_PINYIN TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_PUB_ACCOUNT + " ADD PUBACCOUNT_NAME_PINYIN TEXT");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Started on a new thread after the two columns exist, and onUpgrade does not wait
                // for it. It fills both pinyin columns from the stored names, then rewrites
                // KEYINFO for public-account messages.
                new Thread() {
                    @Override
                    public void run() {
                        SQLiteQueryBuilder pinYinQueryBuilder;
                        pinYinQueryBuilder = new SQLiteQueryBuilder();
                        pinYinQueryBuilder.setTables(TABLE_NAME_PUB_ACCOUNT);
                        String[] pubAccountColumns = {"name", "account_id"};
                        Cursor pubAccountCursor = pinYinQueryBuilder.query(db, pubAccountColumns, null, null, null, null, null);
                        ContentValues pubAccountContentValues = new ContentValues();
                        String accountNamePingYin;
                        while (pubAccountCursor.moveToNext()) {
                            String name = YMDbUtil.getString(pubAccountCursor, "name");
                            accountNamePingYin = "";
                            // An empty or null name stores an empty string rather than leaving the
                            // column NULL; any other name stores the result of
                            // PinYinUtil.getSelling.
                            if (!TextUtils.isEmpty(name)) {
                                accountNamePingYin = PinYinUtil.getSelling(name);
                            }
                            pubAccountContentValues.put("PUBACCOUNT_NAME_PINYIN", accountNamePingYin);
                            // Matches on account_id alone, so every pub_account row with that
                            // account id gets the value, across all user_id values.
                            db.update(TABLE_NAME_PUB_ACCOUNT, pubAccountContentValues, "account_id=?", new String[]{YMDbUtil
                                    .getString(pubAccountCursor, "account_id")});
                        }
                        pubAccountCursor.close();
                        pubAccountContentValues.clear();

                        pinYinQueryBuilder.setTables(TABLE_NAME_CHATGROUPS);
                        String[] chatGroupColumns = {"chat_group_name", "chat_group_id"};
                        Cursor chatGroupCursor = pinYinQueryBuilder
                                .query(db, chatGroupColumns, null, null, null, null, null);
                        String groupNamePingYin;
                        ContentValues chatGroupContentValues = new ContentValues();
                        while (chatGroupCursor.moveToNext()) {
                            String chatGroupName = YMDbUtil.getString(chatGroupCursor, "chat_group_name");
                            groupNamePingYin = "";
                            if (!TextUtils.isEmpty(chatGroupName)) {
                                groupNamePingYin = PinYinUtil.getSelling(chatGroupName);
                            }
                            chatGroupContentValues.put("GROUP_NAME_PINYIN", groupNamePingYin);
                            // Matches on chat_group_id alone, so each chatgroups row that shares
                            // the id receives the same pinyin.
                            db.update(TABLE_NAME_CHATGROUPS, chatGroupContentValues, "chat_group_id=?", new String[]{YMDbUtil.getString(chatGroupCursor, "chat_group_id")});
                        }
                        chatGroupCursor.close();
                        chatGroupContentValues.clear();

                        pinYinQueryBuilder.setTables(TABLE_NAME_CHATS);
                        // Reads only rows whose chat_type is pubaccountchat, with every column in
                        // MessageDBTable.ALL_COLUMNS.
                        Cursor chatCursor = pinYinQueryBuilder.query(db, MessageDBTable.ALL_COLUMNS, "chat_type =?", new String[]{"pubaccountchat"},
                                null, null, null);

                        YYMessage yyMessage;
                        while (chatCursor.moveToNext()) {
                            // An exception while building the message or reading its content skips
                            // that row only, and the loop goes on.
                            try {
                                yyMessage = new YYMessage(chatCursor);
                                // chatGroupContentValues was cleared after the group loop, so
                                // these updates write only KEYINFO, taken from the message's ESN
                                // source content.
                                chatGroupContentValues.put("KEYINFO", yyMessage.getChatContent().getEsnSrcData().getContent());
                                db.update(TABLE_NAME_CHATS, chatGroupContentValues, "pid=?", new String[]{yyMessage.getPid()});
                            } catch (Exception e) {
                            }
                        }
                        chatCursor.close();
                    }
                }.start();
            case DATABASE_VERSION_160922:
                new Thread() {
                    @Override
                    public void run() {
                        SQLiteQueryBuilder tableQueryBuilder = new SQLiteQueryBuilder();
                        tableQueryBuilder.setTables(TABLE_NAME_CHATS);
                        ContentValues contentValues = new ContentValues();
                        Cursor tableCursor = tableQueryBuilder.query(db, MessageDBTable.ALL_COLUMNS, null, null, null, null, null);
                        YYMessage yyMessage;
                        while (tableCursor.moveToNext()) {
                            try {
                                yyMessage = new YYMessage(tableCursor);
                                db.update(TABLE_NAME_CHATS, contentValues, "pid=?", new String[]{yyMessage.getPid()});
                            } catch (Exception e) {
                            }
                        }
                        tableCursor.close();
                    }
                }.start();
            case DATABASE_VERSION_161017:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD ANNOUNCEMENT TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD ANNOUNCEMENT_CREATOR TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD ANNOUNCEMENT_CREATE_TS INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170216:
                db.beginTransaction();
                try {
                    try {
                        // A chat_group_extra table rebuilt in step 150416 already has
                        // collect_to_assistant. This first ALTER then fails, so the recentchats
                        // column is not added in this step; a recentchats table from step 151009
                        // has it already.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHAT_GROUP_EXTRA + " ADD collect_to_assistant INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD is_collect_to_assistant INTEGER");
                    } catch (Exception e) {
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170307:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD SAFE_MODE INTEGER");
                    } catch (Exception e){

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170328:
                db.beginTransaction();
                try {
                    try {
                        // On a recentchats table from step 151009 the first ALTER fails, so
                        // messageModel is not added to pubaccout_menu here; step 160613 creates
                        // that table with messageModel already in it.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD last_at_session_version INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD last_readed_session_version INTEGER");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_PUBACCOUNT_MENU + " ADD messageModel INTEGER");
                    } catch (Exception e){

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170411:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_MEMBERS + " ADD assign_admin_time INTEGER");
                    } catch (Exception e){

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170424:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD ACTIVE_TS INTEGER");
                    } catch (Exception e){

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170509:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD ts INTEGER");
                    } catch (Exception e){

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170511:
                db.beginTransaction();
                try {
                    try {
                        // A pub_account table rebuilt in step 150416 already has businessId, so
                        // this ALTER fails and is swallowed there.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_PUB_ACCOUNT + " ADD businessId TEXT");
                    } catch (Exception e){

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170608:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(TABLE_CREATE_MUC_MESSAGE_READSTATE);
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170613:
                db.beginTransaction();
                try {
                    try {
                        // Creates the table before its unique index, so if the table already
                        // exists the index is not created in this step.
                        db.execSQL(TABLE_CREATE_COMBINE_MESSAGE);
                        db.execSQL(IDX_COMBINE_MESSAGE_UNIQUE);
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170718:
                db.beginTransaction();
                try {
                    try {
                        // A rosters table rebuilt in step 150514 already has roster_remark, so
                        // this ALTER is swallowed there.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD roster_remark TEXT");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170803:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(TABLE_CREATE_TODO_CENTER);
                        db.execSQL(IDX_TODO_UNIQUE);
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170808:
                db.beginTransaction();
                try {
                    try {
                        // message_app_extra and its index are created before the two ALTERs, so
                        // they exist even when adding app_key to chats or recentchats fails.
                        db.execSQL(TABLE_CREATE_MESSAGE_APP_EXTRAS);
                        db.execSQL(IDX_MESSAGE_APP_UNIQUE);
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD app_key TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD app_key TEXT");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170812:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_TODO_CENTER + " ADD businessData TEXT");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170824:
                db.beginTransaction();
                try {
                    try {
                        // A rosters table rebuilt in step 150514 already has ts, so this ALTER is
                        // swallowed there.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_ROSTERS + " ADD ts INTEGER");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_171011:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_TODO_CENTER + " ADD readStatus INTEGER");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_171109:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATGROUPS + " ADD max_member_count INTEGER");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_180327:
                db.beginTransaction();
                try {
                    try {
                        // chats is altered before recentchats, so revoke_user_id reaches chats
                        // even when recentchats already has the column.
                        db.execSQL("ALTER TABLE "+TABLE_NAME_CHATS + " ADD revoke_user_id TEXT");
                        db.execSQL("ALTER TABLE "+TABLE_NAME_RECENTCHAT + " ADD revoke_user_id TEXT");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_180507:
                db.beginTransaction();
                try {
                    try {
                        // If MEMBER_ATALL already exists, this step adds no BANNED column and
                        // creates neither list table.
                        db.execSQL("ALTER TABLE "+ TABLE_NAME_CHATGROUPS + " ADD MEMBER_ATALL INTEGER");
                        db.execSQL("ALTER TABLE "+ TABLE_NAME_CHATGROUPS + " ADD BANNED INTEGER");
                        db.execSQL(TABLE_CREATE_BANNED_BLACK_LISTB);
                        db.execSQL(TABLE_CREATE_BANNED_WHITE_LISTB);
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_180510:
                db.beginTransaction();
                try {
                    try {
                        // This is the last step of every chain and takes a database from 71 to 72.
                        // The chats columns are added first; the recentchats ALTERs fail on a
                        // table from step 151009.
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD app_id TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_CHATS + " ADD open_app_id TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD app_id TEXT");
                        db.execSQL("ALTER TABLE " + TABLE_NAME_RECENTCHAT + " ADD open_app_id TEXT");
                    } catch (Exception e) {

                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Reached after the last step of every chain. A stored version with no case of its
            // own, such as 72 or any higher version the handler reports, comes here directly.
            default:
                break;
        }
    }
}
