/*
 * Stores roster tags in the roster_tag table, each a jid and user_jid pair with a roster_tag text,
 * and serves them through a collection URI and a numeric row URI. insert takes only the collection
 * URI and requires all three of those columns. query, update and delete take both forms and
 * restrict row URIs to the given _id. Each call gets its database from the BaseSqLiteOpenHelper
 * singleton.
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
 * 花名册好友标签表
 */
public class RosterTagDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.roster.tag";
    private static final UriMatcher URI_MATCHER;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/roster_tag");
    /**
     * Codes start at 0 here. That still differs from UriMatcher.NO_MATCH (-1), so unknown paths
     * reach the default branches.
     */
    private static final int ROSTERS = 0;
    private static final int ROSTER_ID = 1;

    // 必须列
    public static final String[] REQUIRED_COLUMNS = new String[]{"user_jid", "jid", "roster_tag"};

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "roster_tag", ROSTERS);
        URI_MATCHER.addURI(AUTHORITY, "roster_tag/#", ROSTER_ID);
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique index is created, so the same jid, user_jid and tag can be stored in several
        // rows.
        String CREATE_TABLE = "CREATE TABLE " + "roster_tag" + " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "jid" + " TEXT, " +
                "user_jid" + " TEXT, " +
                "roster_tag" + " TEXT" +
                ");";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case ROSTERS:
                sqLiteQueryBuilder.setTables("roster_tag");
                break;
            case ROSTER_ID:
                sqLiteQueryBuilder.setTables("roster_tag");
                // The id segment, digits only under the # pattern, becomes _id=<id>, which the
                // builder ANDs with selection.
                sqLiteQueryBuilder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // sortOrder is passed through unchanged; when it is null the rows come back without ORDER
        // BY.
        Cursor ret = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI can insert; row and unknown URIs are rejected before any
        // database work.
        if (URI_MATCHER.match(uri) != ROSTERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        //获取需要插入的值
        ContentValues contentValues = values != null ? new ContentValues(values) : new ContentValues();
        //判断插入的数据是否包含有需要的列
        for (String column : REQUIRED_COLUMNS) {
            // Columns are checked in REQUIRED_COLUMNS order, and the first missing one is logged
            // and thrown. For example, values holding only jid fail on user_jid.
            if (!contentValues.containsKey(column)) {
                String error = "Missing column: " + column;
                YYIMLogger.i(error);
                throw new IllegalArgumentException(error);
            }
        }

        //获取数据库，并且插入数据
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // user_jid is the null-column hack, which is needed only for an empty value set; the check
        // above rules that case out.
        long rowId = db.insert("roster_tag", "user_jid", contentValues);
        // insert returns -1 on failure instead of throwing, so this converts it into an
        // SQLException.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        //将插入数据的URI作为返回值返回
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case ROSTERS:
                count = db.delete("roster_tag", where, whereArgs);
                break;
            case ROSTER_ID:
                String rowId = uri.getPathSegments().get(1);
                // For example, /roster_tag/4 with where jid=? deletes with _id=4 AND (jid=?),
                // binding whereArgs to the placeholder.
                count = db.delete("roster_tag", "_id"
                        + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        //根据uri匹配出要更新哪一张表
        switch (URI_MATCHER.match(uri)) {
            case ROSTERS:
                SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                // A null where updates every row of the table.
                count = db.update("roster_tag", values, where, whereArgs);
                break;
            case ROSTER_ID:
                String rowId = uri.getPathSegments().get(1);
                // Each branch opens its own writable handle from the singleton, so no database is
                // fetched for an unknown URI before the exception.
                SQLiteDatabase db1 = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                // For a row URI, the path id is ANDed with the caller's where string, if any.
                count = db1.update("roster_tag", values
                        , "_id"
                        + "=" + JUMPHelper.safeParseLong(rowId)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                // Unknown URIs throw UnsupportedOperationException here but
                // IllegalArgumentException in the other three methods.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        return count;
    }
}
