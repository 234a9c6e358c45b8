/*
 * Serves the message_app_extra SQLite table through content-provider style query, insert, update
 * and delete calls. Each call first classifies its Uri with one static UriMatcher, either as the
 * whole table or as one row picked by a numeric id segment. Each call opens the database through
 * the shared BaseSqLiteOpenHelper instance for getContext(). onCreate builds the table and a
 * unique index on the pair (userId, appKey), so that pair identifies a row as much as _id does.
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

public class MessageAppExtraDBTable extends YYIMDBTable {

    public MessageAppExtraDBTable() {
    }

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.message_app_extra";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/message_app_extra");

    private static final int APP_EXTRAS = 1;

    private static final int APP_EXTRA_ID = 2;

    private static final UriMatcher URI_MATCHER;

    /**
     * insert refuses any map lacking these keys. They are the two columns of the unique index
     * built in onCreate.
     */
    public static final String[] REQUIRED_COLUMNS = {
            "userId",
            "appKey"
    };
    public static final String[] ALL_COLUMNS = {
            "userId",
            "appIcon",
            "appKey",
            "appName",
            "ts"
    };

    /**
     * For example, tableColumn("appKey") gives "message_app_extra.appKey".
     */
    public static String tableColumn(String columnName) {
        return "message_app_extra" + "." + columnName;
    }

    static {
        // -1 is the code match() returns for an unregistered Uri, which lands in each switch's
        // default branch. '#' only matches a numeric segment, so message_app_extra/7 yields
        // APP_EXTRA_ID and message_app_extra/abc matches nothing.
        URI_MATCHER = new UriMatcher(-1);
        URI_MATCHER.addURI(AUTHORITY, "message_app_extra", APP_EXTRAS);
        URI_MATCHER.addURI(AUTHORITY, "message_app_extra/#", APP_EXTRA_ID);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case APP_EXTRAS:
                count = db.delete("message_app_extra", where, whereArgs);
                break;
            case APP_EXTRA_ID:
                // Segment 0 is the table name and segment 1 is the id. For message_app_extra/7
                // with where "appKey=?", the clause becomes "_id=7 AND (appKey=?)". The
                // parentheses keep an OR inside the caller's clause bound to row 7.
                String rowId = uri.getPathSegments().get(1);
                count = db.delete("message_app_extra", TextUtils.isEmpty(where) ? "_id=" + rowId
                        : "_id=" + rowId + " AND (" + where + ")", whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "message_app_extra" + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ts INTEGER, " +
                "appKey TEXT, " +
                "userId TEXT, " +
                "appName TEXT, " +
                "appIcon TEXT" +
                ");");

        // Makes each (userId, appKey) pair unique, so inserting the same pair a second time fails
        // and insert turns that into an SQLException.
        db.execSQL("CREATE UNIQUE INDEX " + "idx_message_app_unique" + " ON " +
                "message_app_extra" + " (" + "userId" + "," + "appKey" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        ContentValues values;
        if (URI_MATCHER.match(uri) != APP_EXTRAS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // The caller's map is copied rather than written to. A null map becomes an empty one,
        // which then fails the required-key check.
        if (initialValues != null)
            values = new ContentValues(initialValues);
        else
            values = new ContentValues();

        // containsKey only checks presence, so a key mapped to null passes and is stored as NULL.
        for (String cn : REQUIRED_COLUMNS) {
            if (!values.containsKey(cn)) {
                throw new IllegalArgumentException("Missing column: " + cn);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // The null-column hack "appKey" only matters for an empty map, which the check above rules
        // out. SQLiteDatabase.insert returns -1 on any failure, including a unique-index conflict.
        long id = db.insert("message_app_extra", "appKey", values);
        if (id < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // For new row id 12 this returns CONTENT_URI plus "/12", which URI_MATCHER maps back to
        // APP_EXTRA_ID.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri url, String[] projectionIn, String selection,
                        String[] selectionArgs, String defaultSortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case APP_EXTRAS:
                qb.setTables("message_app_extra");
                break;
            case APP_EXTRA_ID:
                qb.setTables("message_app_extra");
                qb.appendWhere("_id=");
                // The builder ANDs this id restriction with any selection passed to query.
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projectionIn, selection, selectionArgs, null, null,
                defaultSortOrder);
        if (c == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case APP_EXTRAS: {
                SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                count = db.update("message_app_extra", values, where, whereArgs);
            }
            break;
            case APP_EXTRA_ID: {
                String rowID = uri.getPathSegments().get(1);
                SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

                // Here the id segment passes through JUMPHelper.safeParseLong before it enters the
                // clause. The caller's where is ANDed in parentheses, as in delete.
                count = db.update("message_app_extra", values, "_id=" + JUMPHelper.safeParseLong(rowID)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
            }
            break;
            default: {
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
            }
        }
        return count;
    }
}
