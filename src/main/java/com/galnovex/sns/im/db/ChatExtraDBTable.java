/*
 * Holds per-user chat settings in the chat_extra table: a chat_id and user_id, plus integer
 * chat_top and chat_disturb flags. Calls arrive through provider-style methods routed by
 * URI_MATCHER to the whole table or one row by numeric _id. insert requires the table URI with
 * chat_id and user_id present. update, query and delete accept either form, and a row URI limits
 * them to that _id. Queries on the table URI fall back to DEFAULT_SORT_ORDER when no order is
 * given, so results come back in _id order.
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
 * 聊天会话属性
 */
public class ChatExtraDBTable extends YYIMDBTable {
    /**
     * This authority backs CONTENT_URI and both matcher patterns, so a URI with any other
     * authority is refused by every method.
     */
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.ChatExtra";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chat_extra");

    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;

    /**
     * Used only by query on the table URI when the caller gives no sort order, so rows come back
     * in insertion id order.
     */
    public static final String DEFAULT_SORT_ORDER = "_id";

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, "chat_extra", CONTACTS);
        // The # wildcard accepts only digits, so chat_extra/12 is a row URI and chat_extra/abc
        // matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "chat_extra/#", CONTACT_ID);
    }

    // 非空的列
    public static final String[] REQUIRED_COLUMNS = {
            "chat_id", "user_id"
    };
    // 所有列
    public static final String[] ALL_COLUMNS = {
            "user_id", "chat_id", "chat_disturb", "chat_top"
    };

    /**
     * For example, tableColumn("chat_id") returns "chat_extra.chat_id".
     */
    public static String tableColumn(String column) {
        return ("chat_extra" + "." + column);
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        int count;
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                // A null where on the table URI deletes every row, and the count of removed rows
                // is returned.
                count = db.delete("chat_extra", where, whereArgs);
                break;

            case CONTACT_ID:
                // The digit segment is inserted as text. For example, 12 with where "user_id=?"
                // becomes "_id=12 AND (user_id=?)", so the caller's clause cannot widen past row
                // 12.
                String segment = url.getPathSegments().get(1);
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment + " AND (" + where + ")";
                }
                count = db.delete("chat_extra", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }

        return count;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("chat_extra").append(" (");
        // Builds the table with an AUTOINCREMENT _id, TEXT user_id and chat_id, and INTEGER
        // chat_top and chat_disturb. Row URIs address the _id.
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("user_id").append(" TEXT,");
        builder.append("chat_id").append(" TEXT,");
        builder.append("chat_top").append(" INTEGER,");
        builder.append("chat_disturb").append(" INTEGER);");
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

        // The copy leaves the caller's values unchanged. A null argument becomes empty and fails
        // the check on chat_id.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues) : new ContentValues();
        // Check required columns
        for (String column : REQUIRED_COLUMNS) {
            // A key mapped to null still passes, and that column is written as NULL.
            if (!values.containsKey(column)) {
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // chat_id is guaranteed present by the check above, so values is never empty and the
        // nullColumnHack is not used. A -1 return means the insert failed.
        long rowId = db.insert("chat_extra", "chat_id", values);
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
                qb.setTables("chat_extra");
                break;

            case CONTACT_ID:
                qb.setTables("chat_extra");
                qb.appendWhere("_id" + "=");
                // SQLiteQueryBuilder ANDs "_id=12" with any caller selection, so a row URI returns
                // at most that row.
                qb.appendWhere(url.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        // If no sort order is specified use the default
        String orderBy;
        // The URI is matched again here. A row URI keeps the caller's sortOrder even when it is
        // empty, since at most one row comes back.
        if (TextUtils.isEmpty(sortOrder) && URI_MATCHER.match(url) == CONTACTS) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // Passing null for groupBy and having leaves rows ungrouped.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);

        if (c == null) {
            YYIMLogger.i( "RosterInviteProvider.query: failed");
        } else {
            // Registers url on the cursor so observers learn of changes notified on that URI.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }

        return c;
    }


    /**
     * On a row URI the id from the path is ANDed with the caller's where.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] args) {
        int count;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        switch (match) {
            case CONTACTS:
                count = db.update("chat_extra", values, where, args);
                break;

            case CONTACT_ID:
                String _id = url.getPathSegments().get(1);

                // Example: /12 with where "chat_top=?" becomes "_id=12 AND (chat_top=?)". The
                // parentheses keep an OR in the caller's clause confined to row 12.
                count = db.update("chat_extra", values, "_id" + "="
                        + JUMPHelper.safeParseLong(_id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), args);
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }

        return count;
    }
}
