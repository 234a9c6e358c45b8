/*
 * Backs the content URIs for a table of public account menus. Each row holds an account id, a menu
 * timestamp, a message model and the menu data as text. A static block registers a whole-table
 * pattern and a single-row pattern. Each operation matches the incoming URI against these patterns
 * and uses the database from the shared BaseSqLiteOpenHelper instance. Single-row URIs filter on
 * the autoincrement _id that insert appends to CONTENT_URI.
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

public class PubAccountMenuDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.pubaccount.menu";

    /**
     * This path must stay identical to the one registered in the static block, or URIs built from
     * CONTENT_URI will not match.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/pubaccout_menu");

    private static final int PUBACCOUNTS = 0;

    private static final int PUBACCOUNT_ID = 1;

    /**
     * Maps URIs to PUBACCOUNTS or PUBACCOUNT_ID; anything else yields NO_MATCH, which each of the
     * four operations turns into an exception.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 必须字段
     */
    public static final String[] REQUIRED_COLUMNS = {"account_id", "menu_ts"};

    /**
     * Lists every column except _id, unqualified.
     */
    public static final String[] All_COLUMNS = {"account_id", "menu_ts", "menu_info", "messageModel"};

    static {
        URI_MATCHER.addURI(AUTHORITY, "pubaccout_menu", PUBACCOUNTS);
        // # matches only digits, so pubaccout_menu/5 maps to PUBACCOUNT_ID and a non-numeric tail
        // to NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "pubaccout_menu/#", PUBACCOUNT_ID);
    }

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
            case PUBACCOUNTS:
                qb.setTables("pubaccout_menu");
                break;
            case PUBACCOUNT_ID:
                qb.setTables("pubaccout_menu");
                // For pubaccout_menu/5 the segment at index 1 is "5", giving _id=5, which the
                // builder ANDs with any caller selection.
                qb.appendWhere("_id=" + url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // No grouping or HAVING is applied; a null projection returns every column.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);

        if (c == null) {
            YYIMLogger.i("UserProvide.query: failed");
        } else {
            // Registers the cursor for change notifications on this URI, so observers can requery.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no index or uniqueness constraint, so several rows may share an account_id.
        String sql = "CREATE TABLE pubaccout_menu" +
                " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", account_id TEXT"
                + ", menu_ts INTEGER"
                + ", messageModel INTEGER"
                + ", menu_info TEXT"
                + ");";
        db.execSQL(sql);
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != PUBACCOUNTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }

        // Works on a copy so the caller's values are not modified; null input becomes an empty set
        // that fails the required-column check.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();

        // Only the key's presence is checked, so a key mapped to null still passes.
        for (String s : REQUIRED_COLUMNS) {
            if (!values.containsKey(s)) {
                YYIMLogger.i("Missing column: " + s);
                throw new IllegalArgumentException("Missing column: " + s);
            }
        }


        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing on a failed write, which is turned
        // into an SQLException below.
        long rowId = db.insert("pubaccout_menu", "user_id", values);

        if (rowId >= 0) {
            // The appended id is the new _id, so the URI matches PUBACCOUNT_ID for later
            // single-row calls.
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;

        switch (URI_MATCHER.match(url)) {
            case PUBACCOUNTS:
                // With a null or empty where every row is deleted; the result is the number of
                // rows removed.
                count = db.delete("pubaccout_menu", where, whereArgs);
                break;
            case PUBACCOUNT_ID:
                String segment = url.getPathSegments().get(1);
                // Parenthesising keeps an OR in the caller's clause bound to the id, e.g. "a=1 OR
                // b=2" becomes _id=5 AND (a=1 OR b=2).
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }
                count = db.delete("pubaccout_menu", where, whereArgs);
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
            case PUBACCOUNTS:
                // A null where updates every row; the result is the number of rows changed.
                count = db.update("pubaccout_menu", values, where, whereArgs);
                break;
            case PUBACCOUNT_ID:
                String segment = uri.getPathSegments().get(1);
                // The caller's clause is wrapped in parentheses and combined with the id from the
                // path.
                long rowId = JUMPHelper.safeParseLong(segment);
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + rowId;
                } else {
                    where = "_id=" + rowId + " AND (" + where + ")";
                }
                count = db.update("pubaccout_menu", values, where, whereArgs);
                break;
            default:
                // Unlike query, insert and delete, an unmatched URI here raises
                // UnsupportedOperationException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }
}
