/*
 * Exposes the rosterinvite SQLite table through content URIs: the collection path, and a row path
 * ending in a numeric _id, which the static UriMatcher tells apart. insert accepts only the
 * collection URI, rejects values lacking roster_id or user_id, and returns the new row's URI built
 * on CONTENT_URI. query, update and delete take both forms; a row URI limits the statement to that
 * _id, and update and delete AND any caller clause onto it. Each operation gets its database from
 * the BaseSqLiteOpenHelper singleton via getContext().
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

public class RosterInviteDBTable extends YYIMDBTable {

    // uri
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.RosterInvite";
    /**
     * Filled in by the static block at the end of the class. A URI that fits neither pattern
     * yields UriMatcher.NO_MATCH (-1), which insert rejects and the other methods send to their
     * default branch.
     */
    private static final UriMatcher URI_MATCHER;
    /**
     * Collection URI; insert appends the new row id to it, so row 7 comes back as this URI
     * followed by /7, which matches CONTACT_ID.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/rosterinvite");
    private static final int CONTACTS = 1;
    /**
     * Code for rosterinvite/#. Because # matches only a run of digits, the id sits in path segment
     * 1 and is numeric whenever this code is returned.
     */
    private static final int CONTACT_ID = 2;
    public static final String DEFAULT_SORT_ORDER = "_id";

    // 必须列
    public static final String[] REQUIRED_COLUMNS = new String[]{"roster_id", "user_id"};
    // 所有列
    public static final String[] ALL_COLUMNS = new String[]{"user_id", "roster_id", "state", "data"};

    /**
     * 表字段
     */
    public static String tableColumn(String columnName) {
        return "rosterinvite" + "." + columnName;
    }


    // 表创建,更新


    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_id and roster_id are TEXT while data and state are INTEGER; _id is the
        // AUTOINCREMENT key that row URIs and the URI returned by insert address.
        String CREATE_TABLE = "CREATE TABLE " + "rosterinvite" + " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id" + " TEXT," + "roster_id" +
                " TEXT," + "data" + " INTEGER," +
                "state" + " INTEGER);";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    // 操作方法


    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (URI_MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Check to see if the required columns from the ContentValues have been
        // initialized
        ContentValues finalValues = (values != null) ? new ContentValues(values) : new ContentValues();
        // A null values argument becomes an empty set and fails on roster_id, the first required
        // column. Only the key's presence is checked, so a key mapped to null passes.
        for (String column : REQUIRED_COLUMNS) {
            if (!finalValues.containsKey(column)) {
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // roster_id is passed as the null-column hack, which SQLite uses only for an empty value
        // set, a case the check above already excludes.
        long rowId = db.insert("rosterinvite", "roster_id", finalValues);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so the
        // negative id is turned into an exception here.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case CONTACTS:
                sqLiteQueryBuilder.setTables("rosterinvite");
                break;
            case CONTACT_ID:
                sqLiteQueryBuilder.setTables("rosterinvite");
                sqLiteQueryBuilder.appendWhere("_id" + "=");
                // The segment is appended unquoted after _id=, and the builder ANDs this with the
                // caller's selection when the query runs.
                sqLiteQueryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // If no sort order is specified
        if (TextUtils.isEmpty(sortOrder) && match == CONTACTS) {
            // Row queries keep an empty sortOrder and so run without ORDER BY.
            sortOrder = DEFAULT_SORT_ORDER;
        }

        // Get the database and run the query
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor ret = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // Registers the request URI so that observers of it are told when notifyChange is
            // called for that URI.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int count;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case CONTACTS:
                count = db.update("rosterinvite", values, selection, selectionArgs);
                break;
            case CONTACT_ID:
                String rowId = uri.getPathSegments().get(1);
                // The row id from the path is combined with the caller's selection, and the
                // selection arguments are passed through.
                count = db.update("rosterinvite", values, "_id" +
                        "=" + JUMPHelper.safeParseLong(rowId)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                // Unknown URIs raise UnsupportedOperationException here, whereas query, insert and
                // delete raise IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                count = db.delete("rosterinvite", where, whereArgs);
                break;
            case CONTACT_ID:
                String rowId = uri.getPathSegments().get(1);
                // A URI ending in /12 with where state=? produces _id=12 AND (state=?), and
                // whereArgs fill the placeholder.
                count = db.delete("rosterinvite", "_id"
                        + "=" + rowId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + uri);
        }
        return count;
    }

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "rosterinvite", CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, "rosterinvite/#", CONTACT_ID);
    }
}
