/*
 * Keeps one row per recent conversation in the recentchats table and serves it through URI-based
 * query, insert, update and delete. A URI selects the whole table, one row by numeric _id, or one
 * of two left-join views. These views add public account, user and chat group columns to each
 * conversation. The join views work only through query: insert accepts just the table URI, and
 * update and delete throw for the join URIs. A unique index on self_id and group_chat_id allows
 * one row per pair, so a second insert for the same pair fails.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

public class RecentMessageDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.recentChats";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/recentchats");
    /**
     * Query-only URI over RECENT_CHAT_JOIN_PUBACCOUNT_TABLE. The columns named in
     * LEFT_JOIN_PUBACCOUNT_COLUMNS exist in this join.
     */
    public static final Uri CONTENT_JOIN_RECENTCHAT_URI = Uri.parse("content://"
            + AUTHORITY + "/recentchats_join_pubaccount");
    public static final Uri CONTENT_JOIN_ALL_URI = Uri.parse("content://"
            + AUTHORITY + "/recentchats_join_all");

    public final static String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * Match codes start at 1. UriMatcher.NO_MATCH is -1, so no code collides with it.
     */
    private final static int CHATS = 1;
    private static final int CHAT_ID = 2;
    private static final int CHAT_JOIN_PUBACCOUNT = 3;
    private static final int CHAT_JOIN_ALL = 4;

    private static final UriMatcher URI_MATCHER;

    /**
     * insert needs all seven keys present. For example, a values set without pid is rejected even
     * if every other column is given.
     */
    public static final String[] REQUIRED_COLUMNS = { "self_id", "group_chat_id",
            "opposite_id", "date", "direction", "message", "pid" };
    public static final String[] ALL_COLUMNS = { "_id", "is_collect_to_assistant", "self_id", "opposite_id", "SESSION_VERSION",
            "group_chat_id", "direction", "message", "status", "specific_status",
             "type", "chat_type",
             "date", "ISAT", "is_top", "is_nodistub",
            "newmsg_count", "pid", "app_key",
            "last_at_session_version", "last_readed_session_version",
            "tag1", "tag2", "tag3", "tag4", "tag5",
            "revoke_user_id"};

    /**
     * A left join keeps every conversation row. The pub_account columns are null where
     * group_chat_id and self_id match no account_id and user_id pair.
     */
    public static String RECENT_CHAT_JOIN_PUBACCOUNT_TABLE = "recentchats" + " left join "
            + "pub_account" + " on (" + tableColumn("group_chat_id") + " =" + PubAccountDBTable.tableColumn("account_id") + " and "+
            tableColumn("self_id") + " = " + PubAccountDBTable.tableColumn("user_id") + " )";

    /**
     * Extends the public account join with users matched on opposite_id and chatgroups matched on
     * group_chat_id plus self_id. Every join is a left join, so a row whose opposite_id has no
     * users entry still appears, with null fn and avatar.
     */
    public static String RECENT_CHAT_JOIN_All_TABLE = "recentchats" + " left join "
            + "pub_account" + " on (" + tableColumn("group_chat_id") + " =" + PubAccountDBTable.tableColumn("account_id") + " and "+
            tableColumn("self_id") + " = " + PubAccountDBTable.tableColumn("user_id") + " ) left join "+
            "users" + " on (" + tableColumn("opposite_id") + " =" + UserDBTable.tableColumn("jid") + " ) left join "+
            "chatgroups" + " on (" + tableColumn("group_chat_id") + " =" + ChatGroupDBTable.tableColumn("chat_group_id") + " and "+
            tableColumn("self_id") + " = " + ChatGroupDBTable.tableColumn("jid") + " ) ";


    /**
     * Projection for the public account join: the qualified recentchats columns plus agroup from
     * pub_account.
     */
    public static final String[] LEFT_JOIN_PUBACCOUNT_COLUMNS = new String[]{tableColumn("_id"),
            tableColumn("is_collect_to_assistant"),
            tableColumn("self_id"),tableColumn("opposite_id"),tableColumn("group_chat_id"),
            tableColumn("direction"),tableColumn("message"),tableColumn("status"),
            tableColumn("specific_status"),tableColumn("type"),
            tableColumn("chat_type"),tableColumn("date"),tableColumn("ISAT"),
            tableColumn("is_top"),tableColumn("is_nodistub"),tableColumn("newmsg_count"),
            tableColumn("pid"),tableColumn("app_key"),
            tableColumn("last_at_session_version"),tableColumn("last_readed_session_version"),
            PubAccountDBTable.tableColumn("agroup"),tableColumn("SESSION_VERSION"),
            tableColumn("revoke_user_id")
    };
    /**
     * recentchats and users both have a date column, so users.date is aliased userDate. The
     * conversation's own date stays under date. The other tables' columns come from their
     * tableColumn helpers.
     */
    public static final String[] RECENT_CHAT_JOIN_All_COLUMNS = new String[]{tableColumn("_id"),
            tableColumn("is_collect_to_assistant"),
            tableColumn("self_id"),tableColumn("opposite_id"),tableColumn("group_chat_id"),
            tableColumn("direction"),tableColumn("message"),tableColumn("status"),
            tableColumn("specific_status"),tableColumn("type"),
            tableColumn("chat_type"),tableColumn("date"),tableColumn("ISAT"),
            tableColumn("is_top"),tableColumn("is_nodistub"),tableColumn("newmsg_count"),
            tableColumn("pid"),tableColumn("app_key"),tableColumn("SESSION_VERSION"),
            tableColumn("last_at_session_version"),tableColumn("last_readed_session_version"),
            tableColumn("revoke_user_id"),
            UserDBTable.tableColumn("jid"), UserDBTable.tableColumn("fn"),
            UserDBTable.tableColumn("avatar"), UserDBTable.tableColumn("date")+ " userDate",
            ChatGroupDBTable.tableColumn("chat_group_id"), ChatGroupDBTable.tableColumn("chat_group_name"),
            ChatGroupDBTable.tableColumn("MEMBER_COUNT"), ChatGroupDBTable.tableColumn("AVATAR"),
            PubAccountDBTable.tableColumn("account_id"), PubAccountDBTable.tableColumn("businessId"),
            PubAccountDBTable.tableColumn("name"),PubAccountDBTable.tableColumn("photo"),
            PubAccountDBTable.tableColumn("agroup")
    };
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "recentchats", CHATS);
        // The # wildcard matches only numeric segments, so segment 1 reaching the CHAT_ID branches
        // is digits.
        URI_MATCHER.addURI(AUTHORITY, "recentchats/#", CHAT_ID);
        URI_MATCHER.addURI(AUTHORITY, "recentchats_join_pubaccount" , CHAT_JOIN_PUBACCOUNT);
        URI_MATCHER.addURI(AUTHORITY, "recentchats_join_all" ,CHAT_JOIN_ALL);
    }

    /**
     * The int becomes the path segment that the CHAT_ID handling reads as the row _id, e.g. 7
     * gives .../recentchats/7.
     */
    public static Uri getContentURI(int jid) {
        return Uri.parse("content://" + AUTHORITY + "/recentchats/" + jid);
    }

    /**
     * Prefixes the table name so names stay unambiguous in the join strings and projections, e.g.
     * tableColumn("date") gives recentchats.date.
     */
    public static String tableColumn(String column){
        return "recentchats" + "." + column;
    }


    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case CHATS:
                count = db.delete("recentchats", where, whereArgs);
                break;
            case CHAT_ID:
                String segment = url.getPathSegments().get(1);
                // The caller's clause is ANDed in parentheses so an OR inside it cannot widen the
                // delete past the id row. Join URIs are not listed and fall to the exception
                // below.
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("recentchats", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "recentchats" + " (" + 
        		"_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
        		"self_id" + " TEXT," +
        		"group_chat_id" + " TEXT," +
        		"app_key" + " TEXT," +
        		"opposite_id" + " TEXT," +
        		"direction" + " INTEGER," +
        		"message" + " TEXT," +
        		"status" + " INTEGER," +
        		"specific_status" + " INTEGER," +
        		"type" + " INTEGER," +
        		"chat_type" + " TEXT," +
        		"pid" + " TEXT," +
        		"ISAT" + " INTEGER," +
        		"newmsg_count" + " INTEGER," +
        		"app_id" + " TEXT," +
        		"open_app_id" + " TEXT," +
        		"is_top" + " INTEGER," +
        		"is_collect_to_assistant" + " INTEGER," +
        		"is_nodistub" + " INTEGER," +
        		"tag1" + " TEXT," +
        		"tag2" + " TEXT," +
        		"tag3" + " TEXT," +
        		"tag4" + " TEXT," +
        		"tag5" + " TEXT," +
        		"CUSTOM_CONTENT_TYPE" + " INTEGER," +
        		"SESSION_VERSION" + " INTEGER," +
        		"last_at_session_version" + " INTEGER," +
        		"last_readed_session_version" + " INTEGER," +
        		"date" + " INTEGER," +
                "revoke_user_id" + " TEXT" +
        		");");
        
        // Allows one row per (self_id, group_chat_id). SQLite treats NULLs as distinct in unique
        // indexes, so rows with a null group_chat_id are not limited by it.
        db.execSQL("CREATE UNIQUE INDEX idx_recentchat_unique ON recentchats (self_id,group_chat_id);");
        
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int _oldVersion, int _newVersion) {

    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        // Only the plain table URI can be inserted into. A row URI or a join URI throws.
        if (URI_MATCHER.match(url) != CHATS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();
        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // date is the null-column hack for SQLiteDatabase.insert. A clash with
        // idx_recentchat_unique makes insert return -1, which becomes the SQLException below.
        String userJid = "date";
        long rowId = db.insert("recentchats", userJid, values);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row into " + url);
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sort) {
        String where;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {

            case CHATS:
                qb.setTables("recentchats");
                break;
            case CHAT_ID:
                qb.setTables("recentchats");
                where = "_id=";
                qb.appendWhere(where);
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            case CHAT_JOIN_PUBACCOUNT:
                // With a null projection, a join query returns every column of every joined table,
                // same-named ones included. The column arrays above qualify or alias those names.
                qb.setTables(RECENT_CHAT_JOIN_PUBACCOUNT_TABLE);
                break;
            case CHAT_JOIN_ALL:
                qb.setTables(RECENT_CHAT_JOIN_All_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // sort is passed through unchanged. Unlike the roster table, no default order is filled in
        // here.
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sort);
        if (ret == null) {
            // A null cursor is logged and returned. Otherwise the cursor is registered for change
            // notifications on the URI it was read from.
            YYIMLogger.i("MessageProvider query failed!");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case CHATS:
                count = db.update("recentchats", values, where, whereArgs);
                break;
            case CHAT_ID:
                // The id text passes through JUMPHelper.safeParseLong before it enters the clause.
                // The caller's clause is then ANDed in parentheses, e.g. _id=9 and (is_top=?).
                String idWhere = "_id=" + JUMPHelper.safeParseLong(url.getPathSegments().get(1));
                if (!TextUtils.isEmpty(where)) {
                    where = idWhere + " and (" + where + ")";
                } else {
                    where = idWhere;
                }
                count = db.update("recentchats", values, where, whereArgs);
                break;
            default:
                // Join URIs and unknown URIs both throw UnsupportedOperationException, so the
                // joined views cannot be written.
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }
}
