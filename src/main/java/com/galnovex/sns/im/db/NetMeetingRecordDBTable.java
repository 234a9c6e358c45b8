/*
 * Backs the content URIs for a net meeting history table. A static block registers two URI
 * patterns: the whole table, and a single row by numeric id. Query, insert, delete and update each
 * match the incoming URI against these patterns before touching the database. Every operation gets
 * its database from the shared BaseSqLiteOpenHelper instance, readable for query and writable
 * otherwise. The id that insert appends to CONTENT_URI is the SQLite rowid, and single-row URIs
 * select by that same rowid.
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

/**
 * 网络会议历史记录表
 */
public class NetMeetingRecordDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.netmeeting_record";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/netmeeting_record");

    private static final int RECORDS = 0;

    private static final int CHANNEL_ID = 1;

    /**
     * Maps URIs to RECORDS or CHANNEL_ID; anything else yields NO_MATCH, which each of the four
     * operations turns into an exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 必须字段
     */
    public static final String[] REQUIRED_COLUMNS = {"channel_id", "userId"};


    /**
     * Prefixes a column with the table name, e.g. tableColumn("topic") gives
     * "netmeeting_record.topic".
     */
    public static String tableColumn(String column) {
        return "netmeeting_record." + column;
    }


    static {
        URI_MATCHER.addURI(AUTHORITY, "netmeeting_record", RECORDS);
        // The # wildcard matches only a numeric segment, so a path such as netmeeting_record/42
        // maps to CHANNEL_ID while a non-numeric tail maps to NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "netmeeting_record/#", CHANNEL_ID);
    }

    /**
     * Names the fourteen columns created in onCreate, unqualified and in a different order from
     * the table definition.
     */
    public static final String[] QUERY_NET_MEETING_RECORD_PROJECTION = {"channel_id", "topic", "type",
            "operator", "conference_type", "create_time", "message_type", "userId", "chatgroup_id", "message_date",
            "CREATOR", "reservation", "plan_begin_time", "reservation_state"};

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Cursor query(Uri url,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {
            case RECORDS:
                qb.setTables("netmeeting_record");
                break;
            case CHANNEL_ID:
                qb.setTables("netmeeting_record");
                // For a path netmeeting_record/42, getPathSegments() is [netmeeting_record, 42],
                // so index 1 is the id; the builder ANDs this condition with any caller selection.
                qb.appendWhere("rowid=" + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // No grouping or HAVING is applied; a null projection returns every column.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (c == null) {
            YYIMLogger.i("NetMeetingRecordProvider.query: failed");
        } else {
            // Registers the cursor for change notifications on this URI, so observers of the list
            // or row can requery.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns carry no UNIQUE or NOT NULL constraints, so rows repeating a channel_id are
        // accepted.
        String sql = "CREATE TABLE netmeeting_record (" +
                "channel_id TEXT" +
                ",topic TEXT" +
                ", CREATOR TEXT" +
                ", chatgroup_id TEXT" +
                ", type TEXT" +
                ",operator TEXT" +
                ",reservation TEXT" +
                ",conference_type TEXT" +
                ",create_time INTEGER" +
                ",message_type INTEGER" +
                ",plan_begin_time INTEGER" +
                ",userId TEXT" +
                ",reservation_state INTEGER" +
                ",message_date INTEGER" +
                ");";

        db.execSQL(sql);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != RECORDS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Works on a copy so the caller's values are not modified; null input becomes an empty
        // set, which then fails the required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        // Only the key's presence is checked, so a key mapped to null still passes.
        for (String s : REQUIRED_COLUMNS) {
            if (!values.containsKey(s)) {
                YYIMLogger.i("Missing column: " + s);
                throw new IllegalArgumentException("Missing column: " + s);
            }
        }


        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, and
        // the check below turns that into an SQLException.
        long rowId = db.insert("netmeeting_record", "jid", values);

        if (rowId >= 0) {
            // The returned URI ends in the new rowid and therefore matches CHANNEL_ID for later
            // query, update or delete.
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;

        switch (URI_MATCHER.match(url)) {
            case RECORDS:
                // With a null or empty where every row is deleted; the result is the number of
                // rows removed.
                count = db.delete("netmeeting_record", where, whereArgs);
                break;
            case CHANNEL_ID:
                String segment = url.getPathSegments().get(1);
                // The caller's clause is parenthesised so an OR inside it stays bound to the
                // rowid, e.g. "a=1 OR b=2" becomes rowid=42 AND (a=1 OR b=2).
                if (TextUtils.isEmpty(where)) {
                    where = "rowid=" + segment;
                } else {
                    where = "rowid=" + segment + " AND (" + where + ")";
                }
                count = db.delete("netmeeting_record", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case RECORDS:
                // A null where updates every row; the result is the number of rows changed.
                count = db.update("netmeeting_record", values, where, whereArgs);
                break;
            case CHANNEL_ID:
                String segment = uri.getPathSegments().get(1);
                // The table has no _id column, so the path id is matched against rowid; a caller's
                // where clause is ANDed with it.
                long rowId = JUMPHelper.safeParseLong(segment);
                count = db.update("netmeeting_record", values, "rowid=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                // Unlike query, insert and delete, an unmatched URI here raises
                // UnsupportedOperationException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
