/*
 * Stores read-state rows holding readcount, statRead and occupantCount, each linked to a message
 * by packetId, chatGroupId and userid. The table is exposed through content-provider style query,
 * insert, update and delete calls, routed by a static UriMatcher to the whole table or to one row
 * by numeric id. MessageDBTable's join view matches its messages against those three columns.
 * tableColumn supplies the prefixed names that join uses.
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

public class MucMessageReadStateDBTable extends YYIMDBTable {
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.muc.readstate";

    /**
     * Codes start at 0 here, but UriMatcher's no-match code of -1 still differs from both, so an
     * unknown Uri reaches each default branch.
     */
    private static final int STATES = 0;

    private static final int STATES_ID = 1;

    public static final Uri CONTENT_URI = Uri.parse("content://com.galnovex.sns.im.provider.muc.readstate/muc_read_state");

    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);

    /**
     * insert refuses any map lacking one of these keys. They are the three columns MessageDBTable
     * joins on.
     */
    public static final String[] REQUIRED_COLUMNS = {"packetId", "userid", "chatGroupId"};

    public static final String[] ALL_COLUMNS = {"packetId", "chatGroupId", "userid", "occupantCount", "readcount", "statRead"};

    static {
        URI_MATCHER.addURI(AUTHORITY, "muc_read_state", STATES);
        URI_MATCHER.addURI(AUTHORITY, "muc_read_state/#", STATES_ID);
    }

    /**
     * For example, tableColumn("readcount") gives "muc_read_state.readcount".
     */
    public static String tableColumn(String columnName) {
        return "muc_read_state" + "." + columnName;
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection, String[] selectionArgs, String defaultSortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case STATES:
                qb.setTables("muc_read_state");
                break;
            case STATES_ID:
                qb.setTables("muc_read_state");
                // '#' in the pattern guarantees a numeric segment. muc_read_state/3 restricts
                // results to _id=3, and the builder ANDs that with any selection.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null, null, defaultSortOrder);
        if (c == null) {
            YYIMLogger.i("FileProvider.query: failed");
        } else {
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique index is created, so one packetId, chatGroupId and userid triple can be stored
        // more than once. Each such copy yields its own row for the message in MessageDBTable's
        // left join.
        db.execSQL("CREATE TABLE muc_read_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, packetId TEXT, chatGroupId TEXT, userid TEXT, readcount INTEGER, statRead INTEGER, occupantCount INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;

        if (URI_MATCHER.match(uri) != STATES) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // The caller's map is copied. A null map becomes empty, which fails the required-key
        // check.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        String[] requiredColumns = REQUIRED_COLUMNS;
        for (String cn : requiredColumns) {
            if (!values.containsKey(cn)) {
                // The missing key is logged before the exception is thrown.
                YYIMLogger.i("Missing column: " + cn);
                throw new IllegalArgumentException("Missing column: " + cn);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long id = db.insert("muc_read_state", "jid", values);
        // insert returns -1 on failure, which becomes an SQLException. On success, the new _id is
        // appended to CONTENT_URI.
        if (id < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case STATES:
                count = db.delete("muc_read_state", where, whereArgs);
                break;
            case STATES_ID:
                String rowId = uri.getPathSegments().get(1);
                // For muc_read_state/3 with where "userid=?", the clause becomes "_id=3 AND
                // (userid=?)".
                count = db.delete("muc_read_state", TextUtils.isEmpty(where) ? "_id=" + rowId : "_id=" + rowId + " AND (" + where + ")", whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case STATES:
                SQLiteDatabase mydb = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                count = mydb.update("muc_read_state", values, where, whereArgs);
                break;
            case STATES_ID:
                String rowID = uri.getPathSegments().get(1);
                SQLiteDatabase mydb1 = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

                // The id passes through JUMPHelper.safeParseLong, and the caller's where is ANDed
                // in parentheses.
                count = mydb1.update("muc_read_state", values, "_id=" + JUMPHelper.safeParseLong(rowID)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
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
