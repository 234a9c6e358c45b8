/*
 * Stores chatgroup_tag values for chat groups in the chatgroup_tag table, each row carrying a jid
 * and a chat_group_id. The table is served through Uri-routed query, insert, delete and update
 * calls on the shared BaseSqLiteOpenHelper database. URI_MATCHER distinguishes the whole table
 * from one row selected by numeric _id, and any other Uri throws. Inserts require jid,
 * chat_group_id and chatgroup_tag. onCreate adds no unique index, so the same combination can be
 * stored more than once.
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

public class ChatGroupTagDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.chatgroup.tag";

    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/chatgroup_tag");

    /**
     * insert checks that all three keys are present. The trailing comma in the initializer adds no
     * element.
     */
    public static final String[] REQUIRED_COLUMNS = new String[] {"jid", "chat_group_id", "chatgroup_tag",};

    /**
     * Match codes for the whole table and for one row. Any other Uri yields NO_MATCH.
     */
    private static final int CHATGROUPS = 0;

    private static final int CAHTGROUP_ID = 1;

    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "chatgroup_tag", CHATGROUPS);
        // The # wildcard accepts only a digits segment, so chatgroup_tag/8 routes to CAHTGROUP_ID.
        URI_MATCHER.addURI(AUTHORITY, "chatgroup_tag/#", CAHTGROUP_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case CHATGROUPS:
                // Whole-table reads pass the caller's selection and sortOrder straight to SQLite.
                qb.setTables("chatgroup_tag");
                break;
            case CAHTGROUP_ID:
                qb.setTables("chatgroup_tag");
                qb.appendWhere("_id" + "=");
                // The two appendWhere calls form one clause: chatgroup_tag/8 gives _id=8, which
                // the builder ANDs with the caller's selection.
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);

        }
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // GROUP BY and HAVING are always null.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            // The null branch only logs. Otherwise the cursor watches the request Uri for change
            // notifications.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three data columns are TEXT alongside the autoincrement _id, and no index is
        // created.
        db.execSQL("CREATE TABLE " + "chatgroup_tag" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "chat_group_id" + " TEXT, "
                + "jid" + " TEXT, "
                + "chatgroup_tag" + " TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public int getDbVersion() {
        // Reports version 0. onUpgrade above makes no schema changes.
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != CHATGROUPS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Works on a copy of the caller's values. A null argument becomes an empty set and then
        // fails the required-column loop.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();
        for (String rcolumn : REQUIRED_COLUMNS) {
            if (values.containsKey(rcolumn) == false) {
                String message = "Missing column: " + rcolumn;
                YYIMLogger.i(message);
                throw new IllegalArgumentException(message);
            }
        }
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // jid is the null-column hack, which never applies once the required keys are present.
        // With no unique index here, duplicates are inserted rather than rejected. A return of -1
        // still becomes an SQLException below.
        long rowId = db.insert("chatgroup_tag", "jid", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // Row 8 returns CONTENT_URI with /8 appended, which routes to CAHTGROUP_ID.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CHATGROUPS:
                // A null or empty where deletes every tag row.
                count = db.delete("chatgroup_tag", where, whereArgs);
                break;
            case CAHTGROUP_ID:
                String chatgroupId = uri.getPathSegments().get(1);
                // The local is named chatgroupId, but it holds the tag row's _id. With where
                // "jid=?" the clause reads _id=8 AND (jid=?).
                count = db.delete("chatgroup_tag",
                        "_id" + "=" + chatgroupId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CHATGROUPS:
                BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Returns the number of rows changed. A null where updates every tag row.
                count = db.update("chatgroup_tag", values, where, whereArgs);
                break;
            case CAHTGROUP_ID:
                String id = uri.getPathSegments().get(1);
                // Assigns the db declared in the CHATGROUPS case, which stays in scope because
                // switch cases share one block.
                db = BaseSqLiteOpenHelper.getInstance(getContext())
                        .getWritableDatabase();
                // The path id is parsed to a number; a caller's where string is ANDed with it.
                count = db.update("chatgroup_tag", values, "_id" + "="
                        + JUMPHelper.safeParseLong(id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                // Unmatched Uris throw UnsupportedOperationException here, while query, insert and
                // delete throw IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
