/*
 * Maps a channel_id to an event_id in the calendar_map table and serves it through provider-style
 * calls. URI_MATCHER resolves a URI to either the whole table or one row by numeric _id, and
 * anything else is rejected. insert accepts only the table URI and requires both columns. update,
 * query and delete accept either form, and on a row URI they restrict work to that _id on top of
 * any caller condition. Each call opens the database through BaseSqLiteOpenHelper.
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
 * 为日程提供provider
 */
public class CalendarDBTable extends YYIMDBTable {
    /**
     * Both patterns in URI_MATCHER and CONTENT_URI use this authority, so URIs under any other
     * authority never match.
     */
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.calendar";
    /**
     * These two names are both the table columns and the keys that insert requires in its
     * ContentValues.
     */
    public static final String CHANNEL_ID = "channel_id";
    public static final String EVENT_ID = "event_id";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/calendar_map");

    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "calendar_map", CONTACTS);
        // The # wildcard only matches digits, so calendar_map/9 is a row URI while calendar_map/x
        // is rejected.
        URI_MATCHER.addURI(AUTHORITY, "calendar_map/#", CONTACT_ID);
    }

    // 非空的列
    public static final String[] REQUIRED_COLUMNS = {
            CHANNEL_ID, EVENT_ID
    };
    // 所有列
    public static final String[] ALL_COLUMNS = {
            CHANNEL_ID, EVENT_ID
    };

    /**
     * For example, tableColumn(EVENT_ID) returns "calendar_map.event_id".
     */
    public static String tableColumn(String column) {
        return ("calendar_map" + "." + column);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        int count;
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                // On the table URI the caller's where is used as given, and a null where deletes
                // every row.
                count = db.delete("calendar_map", where, whereArgs);
                break;

            case CONTACT_ID:
                // Segment 1 is the digits matched by #. With where "channel_id=?" and segment 9
                // the clause becomes "_id=9 AND (channel_id=?)", so the caller's condition can
                // only narrow row 9.
                String segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment + " AND (" + where + ")";
                }
                count = db.delete("calendar_map", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        // Returns the number of rows removed, or the method has already thrown for an unmatched
        // URI.
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("calendar_map").append(" (");
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append(CHANNEL_ID).append(" TEXT, ");
        // Unlike channel_id, event_id is declared INTEGER, so SQLite stores numeric-looking values
        // in it as integers.
        builder.append(EVENT_ID).append(" INTEGER);");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Copying protects the caller's ContentValues. A null argument becomes empty and fails the
        // check on channel_id.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();
        // Check required columns
        for (String column : REQUIRED_COLUMNS) {
            // Only the key must exist, so a column put with a null value passes and is stored as
            // NULL.
            if (!values.containsKey(column)) {
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // The check above guarantees values holds both columns, so it is never empty and the
        // nullColumnHack argument has no effect. A -1 result signals failure.
        long rowId = db.insert("calendar_map", "chat_id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }

        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                qb.setTables("calendar_map");
                break;

            case CONTACT_ID:
                qb.setTables("calendar_map");
                qb.appendWhere("_id" + "=");
                // The path id is appended after "_id=", and SQLiteQueryBuilder ANDs this with the
                // caller's selection.
                qb.appendWhere(url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // The caller's sortOrder is passed as given, and a null sortOrder leaves row order to
        // SQLite.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (c == null) {
            YYIMLogger.i( "RosterInviteProvider.query: failed");
        } else {
            // Registers url on the cursor, so observers are told of changes notified on that URI.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    /**
     * On a row URI the caller's where is ANDed with the numeric id match.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] args) {
        int count;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        switch (match) {
            case CONTACTS:
                count = db.update("calendar_map", values, where, args);
                break;

            case CONTACT_ID:
                String _id = url.getPathSegments().get(1);

                // Example: /5 with where "event_id=?" updates with "_id=5 AND (event_id=?)". The
                // wrapped clause keeps an OR from matching rows other than 5.
                count = db.update("calendar_map", values, "_id" + "="
                        + JUMPHelper.safeParseLong(_id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), args);
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }

        return count;
    }
}
