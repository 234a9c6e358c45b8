/*
 * Stores chat messages in the chats table and serves them through content-provider style calls
 * routed by a static UriMatcher. A Uri can name the whole table, one row by numeric id, or a view
 * that left-joins each message to its muc_read_state row. Only query handles the join view;
 * insert, update and delete throw for it. Inserts must carry all six REQUIRED_COLUMNS, and a
 * unique index on (self_id, opposite_id, pid) rejects repeats. The other table's column names come
 * from MucMessageReadStateDBTable.tableColumn, so both classes must agree on them.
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

public class MessageDBTable extends YYIMDBTable {
    private final String TAG = "MessageDBTable";

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Chats";

    public static final Uri CONTENT_URI = Uri.parse("content://com.galnovex.sns.im.provider.Chats/chats");

    /**
     * Its last segment equals JOIN_CHAT_EXTRA, the path URI_MATCHER maps to CHAT_JOIN.
     */
    public static final Uri CONTENT_URI_JOIN_EXTRA = Uri.parse("content://com.galnovex.sns.im.provider.Chats/chats_join_chat_extra");

    private static final int CHATS = 1;

    private static final int CHAT_ID = 2;

    private static final int CHAT_JOIN = 3;

    public static final String JOIN_CHAT_EXTRA = "chats_join_chat_extra";

    public static final String DEFAULT_SORT_ORDER = "_id ASC";

    /**
     * A chats row joins only when three pairs match: group_chat_id with chatGroupId, self_id with
     * userid, and pid with packetId. Because it is a left join, messages with no matching
     * read-state row still appear, with NULL statRead, occupantCount and readcount.
     */
    public static final String TABLE_NAME_CHAT_JOIN_EXTRA = ("chats left join muc_read_state on (" + tableColumn("group_chat_id") + " = " + MucMessageReadStateDBTable.tableColumn("chatGroupId") + " and " + tableColumn("self_id") + " = " + MucMessageReadStateDBTable.tableColumn("userid") + " and " + tableColumn("pid") + " = " + MucMessageReadStateDBTable.tableColumn("packetId") + " )");

    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    public static final String[] REQUIRED_COLUMNS = {"self_id", "group_chat_id", "opposite_id", "date", "direction", "message"};

    public static final String[] ALL_COLUMNS = {"UUID", "_id", "pid", "self_id", "opposite_id", "group_chat_id", "direction", "message", "status", "res_status", "specific_status", "type", "chat_type", "res_local", "res_thumb_local", "date", "res", "res_original_local", "ISAT", "COMMON_VERSION", "BIG_GROUP_VERSION", "KEYINFO", "app_key", "esn_pending_state", "SESSION_VERSION", "revoke_user_id", "app_id", "open_app_id"};

    /**
     * Projection for the join view. _id exists in both tables and must carry a table prefix, or
     * SQLite reports an ambiguous column. The read-state fields take the muc_read_state prefix.
     */
    public static final String[] ALL_COLUMNS_JOIN_EXTRA = {tableColumn("UUID"), tableColumn("_id"), tableColumn("pid"), "self_id", "opposite_id", tableColumn("group_chat_id"), "direction", "message", "status", "res_status", "specific_status", "type", "chat_type", "res_local", "res_thumb_local", "date", "app_key", "res", "res_original_local", "ISAT", "COMMON_VERSION", "BIG_GROUP_VERSION", "KEYINFO", "app_id", "open_app_id", "esn_pending_state", "SESSION_VERSION", "revoke_user_id", MucMessageReadStateDBTable.tableColumn("statRead"), MucMessageReadStateDBTable.tableColumn("occupantCount"), MucMessageReadStateDBTable.tableColumn("readcount")};

    public static Uri getContentURI(int messageId) {
        return Uri.parse("content://com.galnovex.sns.im.provider.Chats/chats/" + String.valueOf(messageId));
    }

    /**
     * For example, tableColumn("pid") gives "chats.pid", the form the join string and projection
     * above rely on.
     */
    public static String tableColumn(String columnName) {
        return "chats" + "." + columnName;
    }

    static {
        URI_MATCHER.addURI(AUTHORITY, "chats", CHATS);
        URI_MATCHER.addURI(AUTHORITY, "chats/#", CHAT_ID);
        URI_MATCHER.addURI(AUTHORITY, JOIN_CHAT_EXTRA, CHAT_JOIN);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                count = db.delete("chats", where, whereArgs);
                break;
            case CHAT_ID:
                // Segment 1 is the id after "chats". For chats/9 with where "status=?", the clause
                // becomes "_id=9 AND (status=?)".
                String rowId = uri.getPathSegments().get(1);
                count = db.delete("chats", TextUtils.isEmpty(where) ? "_id=" + rowId : "_id=" + rowId + " AND (" + where + ")", whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chats (_id INTEGER PRIMARY KEY AUTOINCREMENT,pid TEXT,self_id TEXT,group_chat_id TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,res_status INTEGER,specific_status INTEGER,type INTEGER,res_local TEXT,res_thumb_local TEXT,app_id TEXT,open_app_id TEXT,res_original_local TEXT,chat_type TEXT,app_key TEXT,res TEXT,UUID TEXT,ISAT INTEGER,esn_pending_state INTEGER,COMMON_VERSION INTEGER,BIG_GROUP_VERSION INTEGER,CUSTOM_CONTENT_TYPE INTEGER,KEYINFO TEXT, SESSION_VERSION INTEGER,date INTEGER,revoke_user_id TEXT);");
        // Rejects a second row with the same pid for the same self_id and opposite_id; insert
        // reports that as an SQLException.
        db.execSQL("CREATE UNIQUE INDEX idx_message_unique ON chats (self_id,opposite_id,pid);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != CHATS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Copies the caller's map. A null map becomes empty and fails the check below. containsKey
        // accepts a key mapped to null.
        ContentValues values = initialValues != null ? new ContentValues(initialValues) : new ContentValues();
        String[] requiredColumns = REQUIRED_COLUMNS;
        for (String cn : requiredColumns) {
            if (!values.containsKey(cn)) {
                throw new IllegalArgumentException("Missing column: " + cn);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // "date" is the null-column hack and only applies to an empty map, which the
        // required-column check excludes. insert returns -1 on any failure.
        long id = db.insert("chats", "date", values);
        if (id < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                qb.setTables("chats");
                break;
            case CHAT_ID:
                qb.setTables("chats");
                qb.appendWhere("_id=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case CHAT_JOIN:
                // The join view has no id form, so filtering comes only through selection. Columns
                // the two tables share must be qualified there.
                qb.setTables(TABLE_NAME_CHAT_JOIN_EXTRA);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // With no sort order given, the join sorts by chats._id ASC, since a bare _id would be
        // ambiguous across the two tables. The other two forms use DEFAULT_SORT_ORDER.
        String finalSortOrder = TextUtils.isEmpty(sortOrder) ? (URI_MATCHER.match(uri) == CHAT_JOIN ? tableColumn("_id") + " ASC" : DEFAULT_SORT_ORDER) : sortOrder;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null, null, finalSortOrder);
        if (c == null) {
            YYIMLogger.i("MessageProvider query failed!");
        } else {
            // A failure while registering the notification Uri is printed and ignored, and the
            // cursor is still returned.
            try {
                c.setNotificationUri(getContext().getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case CHATS:
                // An exception from the update is logged and swallowed, leaving count at 0. The
                // caller therefore sees 0 both for an error and for no matching rows.
                try {
                    count = db.update("chats", values, where, whereArgs);
                    break;
                } catch (Exception e) {
                    YYIMLogger.e(this.TAG, e.getMessage(), e);
                    break;
                }

            case CHAT_ID:
                String rowID = uri.getPathSegments().get(1);
                // The id passes through JUMPHelper.safeParseLong. The caller's where is then
                // appended in parentheses, e.g. "_id=9 and (status=?)".
                String finnalWhere = "_id=" + JUMPHelper.safeParseLong(rowID);
                if (!TextUtils.isEmpty(where)) {
                    finnalWhere = finnalWhere + " and (" + where + ")";
                }
                try {
                    count = db.update("chats", values, finnalWhere, whereArgs);
                    break;
                } catch (Exception e2) {
                    YYIMLogger.e(this.TAG, e2.getMessage(), e2);
                    break;
                }
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }
}
