/*
 * Stores banned black-list entries (user_id, member_id, chat_group_id, extra_field) in one SQLite
 * table and serves them through provider-style calls routed by URI. URI_MATCHER sorts each URI
 * into one of three shapes: the whole table, a single row by numeric _id, or a left join onto the
 * users table. insert takes only the table URI, update and delete take table or row URIs, and
 * query takes all three. Every call opens the database through BaseSqLiteOpenHelper, and onCreate
 * defines the columns the other methods rely on.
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
 * 禁言黑名单表
 */
public class BannedBlackListDBTable extends YYIMDBTable {
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.bannedblacklist";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/banned_black_list");// 禁言黑名单表
    /**
     * These are the codes URI_MATCHER returns, and each method switches on them. A URI that
     * matches no pattern gets UriMatcher.NO_MATCH and falls into the throwing default branch.
     */
    private static final int BLACKLIST = 0;
    private static final int BANNED_ID = 1;
    private static final int MEMBER_JOIN = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // 禁言黑名单表
        URI_MATCHER.addURI(AUTHORITY, "banned_black_list", BLACKLIST);
        // The # wildcard matches only a segment of digits, so banned_black_list/7 maps to
        // BANNED_ID while banned_black_list/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "banned_black_list/#", BANNED_ID);
        // 禁言黑名单表关联用户表
        URI_MATCHER.addURI(AUTHORITY, "banned_black_list_joinextra", MEMBER_JOIN);
    }
    // 禁言黑名单关联查询
    public static final Uri CONTENT_JOIN_URI = Uri.parse("content://" + AUTHORITY + "/banned_black_list_joinextra");
    // 禁言黑名单表和用户表关联查询：关联条件
    public static String BANNED_AND_USER = "banned_black_list" + " left join " + "users" +
            " on " + UserDBTable.tableColumn("jid") + " = " + BannedBlackListDBTable.tableColumn("member_id");
    /**
     * This is the projection for CONTENT_JOIN_URI, and each name carries its table prefix so
     * columns stay unambiguous across the join. Because BANNED_AND_USER is a left join, black-list
     * rows with no user whose jid equals member_id still come back, with the user columns null.
     */
    public static final String[] ALL_JOIN_COLUMNS = new String[]{
            UserDBTable.tableColumn("org_id"),
            UserDBTable.tableColumn("gender"),
            UserDBTable.tableColumn("job_num"),
            UserDBTable.tableColumn("address"),
            UserDBTable.tableColumn("jid"),
            UserDBTable.tableColumn("fn"),
            UserDBTable.tableColumn("org_name"),
            UserDBTable.tableColumn("org_unit"),
            UserDBTable.tableColumn("desc"),
            UserDBTable.tableColumn("title"),
            UserDBTable.tableColumn("email"),
            UserDBTable.tableColumn("avatar"),
            UserDBTable.tableColumn("date"),
            UserDBTable.tableColumn("phone"),
            UserDBTable.tableColumn("telphone"),
            BannedBlackListDBTable.tableColumn("chat_group_id"),
            BannedBlackListDBTable.tableColumn("member_id")};

    // 禁言黑名单 必填字段
    public static final String[] BANNED_ALL_COLUMNS = {
            "user_id", "member_id", "chat_group_id", "extra_field"
    };

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds CREATE TABLE banned_black_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id
        // TEXT, member_id TEXT, chat_group_id TEXT, extra_field TEXT). The _id is the number that
        // row URIs carry, and AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("banned_black_list").append(" (");
        builder.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("user_id").append(" TEXT, ");
        builder.append("member_id").append(" TEXT, ");
        builder.append("chat_group_id").append(" TEXT, ");
        builder.append("extra_field").append(" TEXT);");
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
        if (URI_MATCHER.match(url) != BLACKLIST) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // Copying leaves the caller's ContentValues untouched. A null argument becomes an empty
        // set, which then fails the check below on user_id.
        ContentValues values = (initialValues!=null) ? new ContentValues(initialValues) : new ContentValues();
        // Check required columns
        for (String column : BANNED_ALL_COLUMNS) {
            // Only the key's presence is checked, so a column put with a null value passes and is
            // stored as NULL.
            if (!values.containsKey(column)) {
                YYIMLogger.i("Missing column: " + column);
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // With no nullColumnHack, SQLiteDatabase.insert reports failure by returning -1 rather
        // than throwing, hence the check that follows.
        long rowId = db.insert("banned_black_list", null, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    /**
     * On the table URI, where and args are passed through unchanged. On a row URI the caller's
     * where is ANDed with the _id match.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] args) {
        int count;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            case BLACKLIST: {
                count = db.update("banned_black_list", values, where, args);
                break;
            }
            case BANNED_ID: {
                String _id = url.getPathSegments().get(1);
                // Example: a url ending in /7 with where "member_id=?" gives "_id=7 AND
                // (member_id=?)". The parentheses keep an OR inside the caller's clause from
                // widening the match past row 7.
                count = db.update("banned_black_list", values, "_id" + "="
                        + JUMPHelper.safeParseLong(_id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), args);
                break;
            }
            default: {
                // CONTENT_JOIN_URI matches MEMBER_JOIN but cannot be updated, so it ends up here
                // along with unknown URIs.
                throw new UnsupportedOperationException("Cannot update URL: " + url);
            }
        }
        return count;
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(url)) {
            case BLACKLIST: // 查询所有
                qb.setTables("banned_black_list");
                break;
            case BANNED_ID: // 根据主键查询
                qb.setTables("banned_black_list");
                // SQLiteQueryBuilder ANDs this clause with the caller's selection, so a row URI
                // can narrow the result but never reach beyond row _id.
                qb.appendWhere("_id" + "=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            case MEMBER_JOIN: // 有条件的关联查询
                // Selection, projection and sortOrder reach the join unchanged, so any column name
                // present in both tables needs a table prefix such as tableColumn gives.
                qb.setTables(BANNED_AND_USER);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c == null) {
            YYIMLogger.i( "ChatGroupProvider.query: failed");
        } else {
            // Ties the cursor to url, so observers learn of changes notified on that URI through
            // the content resolver.
            c.setNotificationUri(getContext().getContentResolver(), url);
        }
        return c;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int match;
        int count = -1;
        match = URI_MATCHER.match(url);
        switch (match) {
            case BLACKLIST: {
                count = db.delete("banned_black_list", where, whereArgs);
                break;
            }
            case BANNED_ID: {
                String segment = url.getPathSegments().get(1);
                // The where is composed the same way as in update, but the digit segment is
                // inserted as text rather than parsed first. For example, 7 with "chat_group_id=?"
                // gives "_id=7 AND (chat_group_id=?)".
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment + " AND (" + where + ")";
                }
                count = db.delete("banned_black_list", where, whereArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
            }
        }
        // This is the number of rows deleted. On the table URI a null where removes every row.
        return count;
    }

    /**
     * Prefixes a name with this table, e.g. "member_id" becomes "banned_black_list.member_id", as
     * used in BANNED_AND_USER and ALL_JOIN_COLUMNS.
     */
    public static String tableColumn(String column) {
        return ("banned_black_list" + "." + column);
    }
}
