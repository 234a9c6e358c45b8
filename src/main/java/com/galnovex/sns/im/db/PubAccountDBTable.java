/*
 * Backs the content URIs for a list of public accounts, each row keyed by an autoincrement _id and
 * unique per pair of user_id and account_id. A static block registers a whole-table pattern and a
 * single-row pattern. Query, insert, delete and update match the incoming URI against these
 * patterns, then work on the database from the shared BaseSqLiteOpenHelper instance. Single-row
 * URIs filter on _id, which is the same value insert receives as its row id and appends to
 * CONTENT_URI.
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
 * 公众帐号列表表
 */
public class PubAccountDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.PubAccount";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/pub_account");

    private static final int CONTACTS = 1;

    private static final int CONTACT_ID = 2;

    /**
     * Maps URIs to CONTACTS or CONTACT_ID; anything else yields NO_MATCH, which each of the four
     * operations turns into an exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 必须字段
     */
    public static final String[] REQUIRED_COLUMNS = {"account_id",
            "user_id"};

    /**
     * 所有字段
     */
    public static final String[] ALL_COLUMNS = {tableColumn("TYPE"),
            tableColumn("user_id"),
            tableColumn("account_id"),
            tableColumn("name"),
            tableColumn("photo"),
            tableColumn("agroup"),
            tableColumn("PUBACCOUNT_NAME_PINYIN"),
            tableColumn("businessId")};

    /**
     * Whole-table queries without a sort order fall back to this, which lists rows in insertion
     * order because AUTOINCREMENT ids only grow.
     */
    public static final String DEFAULT_SORT_ORDER = "_id";

    /**
     * Qualifies a column with the table name, e.g. "name" becomes "pub_account.name"; ALL_COLUMNS
     * is built from it and covers every column except _id.
     */
    public static String tableColumn(String column) {
        return "pub_account." + column;
    }

    static {
        URI_MATCHER.addURI(AUTHORITY, "pub_account",
                CONTACTS);
        // # matches only digits, so pub_account/7 maps to CONTACT_ID and a non-numeric tail to
        // NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "pub_account/#",
                CONTACT_ID);
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY _id is SQLite's rowid, and AUTOINCREMENT keeps ids of deleted
        // rows from being reused.
        String sql = "CREATE TABLE pub_account ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id TEXT,"
                + "account_id TEXT,"
                + "businessId TEXT,"
                + "TYPE INTEGER,"
                + "name TEXT,"
                + "PUBACCOUNT_NAME_PINYIN TEXT,"
                + "agroup TEXT,"
                + "photo TEXT"
                + ");";

        db.execSQL(sql);

        // Create an index across the user id, account id.
        String index = "CREATE UNIQUE INDEX idx_pubaccount_unique ON " +
                "pub_account" +
                " (user_id,account_id);";
        // With this unique index, inserting a second row with the same user_id and account_id
        // fails, which insert reports as an SQLException.
        db.execSQL(index);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                // With a null or empty where every row is deleted; the result is the number of
                // rows removed.
                count = db.delete("pub_account", where, whereArgs);
                break;
            case CONTACT_ID:
                String segment = url.getPathSegments().get(1);
                // Parenthesising keeps an OR in the caller's clause bound to the id, e.g. "a=1 OR
                // b=2" becomes _id=7 AND (a=1 OR b=2).
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("pub_account", where, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        return count;
    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        // Works on a copy so the caller's values are not modified; null input becomes an empty set
        // that fails the required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        // Only the key's presence is checked, so a key mapped to null still passes.
        for (String s : REQUIRED_COLUMNS) {
            if (!values.containsKey(s)) {
                throw new IllegalArgumentException("Missing column: " + s);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // A duplicate user_id and account_id pair, or any other write failure, makes this return
        // -1 rather than throw.
        long rowId = db.insert("pub_account", "account_id", values);

        if (rowId >= 0) {
            // The appended id is the new _id, so the URI matches CONTACT_ID for later single-row
            // calls.
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }

        throw new SQLException("Failed to insert row into " + url);
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                qb.setTables("pub_account");
                break;
            case CONTACT_ID:
                qb.setTables("pub_account");
                // The two appendWhere calls concatenate into one condition, e.g. _id=7, which the
                // builder ANDs with any caller selection.
                qb.appendWhere("_id=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        // Only whole-table queries get the default; a single-row query with no sort order keeps it
        // null.
        if (TextUtils.isEmpty(sortOrder) && URI_MATCHER.match(url) == CONTACTS) {
            sortOrder = DEFAULT_SORT_ORDER;
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (c == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // Registers the cursor for change notifications on this URI, so observers can requery.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count = 0;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                // A null where updates every row; the result is the number of rows changed.
                count = db.update("pub_account", values, where, whereArgs);
                break;
            case CONTACT_ID:
                String segment = uri.getPathSegments().get(1);
                // The id from the path selects rows here; a caller's where clause is wrapped in
                // parentheses and ANDed with it.
                long rowId = JUMPHelper.safeParseLong(segment);
                count = db.update("pub_account", values,
                        TextUtils.isEmpty(where) ? "_id=" + rowId : "_id=" + rowId + " AND (" + where + ")", whereArgs);
                break;
            default:
                // Unlike query, insert and delete, an unmatched URI here raises
                // UnsupportedOperationException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

}
