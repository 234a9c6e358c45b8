/*
 * Keeps the banned white-list table, where each row links a user_id, member_id and chat_group_id
 * with an extra_field, and answers provider-style calls chosen by URI. URI_MATCHER tells apart the
 * whole table, one row addressed by numeric _id, and a left join of the table onto users by
 * member_id. Inserts need the table URI and all four columns; updates and deletes work on table or
 * row URIs; queries also accept the join URI. Each call gets its database from
 * BaseSqLiteOpenHelper, and onCreate supplies the schema.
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
 * 禁言／短期禁言白名单表
 */
public class BannedWhiteListDBTable extends YYIMDBTable {
    /**
     * Every URI in this class and every matcher pattern is built on this authority, so a URI
     * carrying any other authority is rejected by all four methods.
     */
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.bannedwhitelist";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/banned_white_list");// 禁言／短期禁言白名单表
    private static final int WHITELIST = 0;
    private static final int BANNED_ID = 1;
    private static final int MEMBER_JOIN = 2;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // 禁言／短期禁言白名单表
        URI_MATCHER.addURI(AUTHORITY, "banned_white_list", WHITELIST);
        // A row URI must end in digits to hit this pattern, e.g. banned_white_list/15, and
        // anything else after the slash gives NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "banned_white_list/#", BANNED_ID);
        // 禁言／短期禁言白名单表关联用户表
        URI_MATCHER.addURI(AUTHORITY, "banned_white_list_joinextra", MEMBER_JOIN);
    }
    // 禁言／短期禁言白名单关联查询
    public static final Uri CONTENT_JOIN_URI = Uri.parse("content://" + AUTHORITY + "/banned_white_list_joinextra");
    // 禁言／短期禁言白名单表和用户表关联查询：关联条件
    public static String BANNED_AND_USER = "banned_white_list" + " left join " + "users" +
            " on " + UserDBTable.tableColumn("jid") + " = " + BannedWhiteListDBTable.tableColumn("member_id");
    /**
     * These are the join columns, each written as table.column. User fields come back null for
     * white-list rows whose member_id has no matching user jid, since the join is a left join.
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
            BannedWhiteListDBTable.tableColumn("chat_group_id"),
            BannedWhiteListDBTable.tableColumn("member_id")};

    // 禁言／短期禁言白名单 必填字段
    public static final String[] BANNED_ALL_COLUMNS = {
            "user_id", "member_id", "chat_group_id", "extra_field"
    };

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statement gives an AUTOINCREMENT integer _id plus four TEXT columns. Row URIs and
        // the ids returned by insert refer to that _id.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append("banned_white_list").append(" (");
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
        // Row and join URIs are turned away before anything is copied or opened.
        if (URI_MATCHER.match(url) != WHITELIST) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }
        // New values are built from the caller's, so theirs are left unchanged. A null argument is
        // treated as empty and then fails on user_id below.
        ContentValues values = (initialValues!=null) ? new ContentValues(initialValues) : new ContentValues();
        // Check required columns
        for (String column : BANNED_ALL_COLUMNS) {
            // A key that is present with a null value still counts, and the column is stored as
            // NULL.
            if (!values.containsKey(column)) {
                YYIMLogger.i("Missing column: " + column);
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written,
        // which the next check turns into an SQLException.
        long rowId = db.insert("banned_white_list", null, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + url);
        }
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    /**
     * On a row URI the caller's where is ANDed with the _id match.
     */
    @Override
    public int update(Uri url, ContentValues values, String where, String[] args) {
        int count;
        int match = URI_MATCHER.match(url);
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        switch (match) {
            // On the table URI, where and args reach the database as given, and a null where
            // updates every row.
            case WHITELIST: {
                count = db.update("banned_white_list", values, where, args);
                break;
            }
            case BANNED_ID: {
                String _id = url.getPathSegments().get(1);
                // Example: /15 with where "chat_group_id=?" becomes "_id=15 AND
                // (chat_group_id=?)". Wrapping the caller's clause keeps any OR inside it bound to
                // row 15.
                count = db.update("banned_white_list", values, "_id" + "="
                        + JUMPHelper.safeParseLong(_id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), args);
                break;
            }
            default: {
                // The join URI matches MEMBER_JOIN but has no update branch, so it is refused here
                // like an unknown URI.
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
            case WHITELIST: // 查询所有
                qb.setTables("banned_white_list");
                break;
            case BANNED_ID: // 根据主键查询
                qb.setTables("banned_white_list");
                // The builder ANDs this clause with the caller's selection, giving for /15 a
                // filter of _id=15 plus whatever selection adds.
                qb.appendWhere("_id" + "=");
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            case MEMBER_JOIN: // 有条件的关联查询
                // On the join, the caller's projection and selection are not rewritten, so names
                // shared by both tables must be table-qualified.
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
            // The cursor watches url, so observers hear of changes notified on that URI.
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
            case WHITELIST: {
                count = db.delete("banned_white_list", where, whereArgs);
                break;
            }
            case BANNED_ID: {
                String segment = url.getPathSegments().get(1);
                // The row id is concatenated as text, which the # pattern limits to digits. A
                // non-empty where is wrapped and ANDed, as in update.
                if (TextUtils.isEmpty(where)) {
                    where = "_id" + "=" + segment;
                } else {
                    where = "_id" + "=" + segment + " AND (" + where + ")";
                }
                count = db.delete("banned_white_list", where, whereArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
            }
        }
        return count;
    }

    public static String tableColumn(String column) {
        // For example, "member_id" becomes "banned_white_list.member_id", the form the join
        // condition and ALL_JOIN_COLUMNS need.
        return ("banned_white_list" + "." + column);
    }

}
