/*
 * Keeps contact profiles in the users table, unique by jid, and serves them through three URIs:
 * the users collection, a numeric row under it, and users_join_all, which left-joins users to the
 * members and chatgroups tables. Only query handles the join URI; insert accepts the collection
 * alone, and update and delete throw for the join URI. insert requires jid and date and turns a
 * failed insert, such as a repeated jid, into an SQLException. A query with no sort order is
 * ordered by _id ascending, and each call takes its database from the BaseSqLiteOpenHelper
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

public class UserDBTable extends YYIMDBTable {

    // uri
    public static final String AUTHORITY = "com.galnovex.sns.im.provider.user";
    /**
     * query uses this for all three URI kinds whenever sortOrder is empty, including the joined
     * listing.
     */
    public static final String DEFAULT_SORT_ORDER = "_id ASC";
    /**
     * Joins users.jid to the member table's id, and the member's chat_group_id to the group
     * table's. Because these are left joins, a user with no membership still yields one row with
     * null group columns, and a user in several groups yields one row per group.
     */
    public static String USER_JOIN_MERMBER_JOIN_GROUPS_TABLE = "users" + " left join " + "members" + " on " + UserDBTable.tableColumn("jid") + " = " +
            ChatGroupMemberDBTable.tableColumn("id") + " left join " + "chatgroups" + " on " +
            ChatGroupMemberDBTable.tableColumn("chat_group_id") + " = " + ChatGroupDBTable.tableColumn("chat_group_id");
    /**
     * Projection matching the join: the user's jid and fn, followed by group columns, each built
     * through a tableColumn helper.
     */
    public static final String[] USER_JOIN_MERMBER_JOIN_GROUPS_TABLE_COLUMNS = new String[]{
            tableColumn("jid"),
            tableColumn("fn"),
            ChatGroupDBTable.tableColumn("chat_group_id"),
            ChatGroupDBTable.tableColumn("chat_group_name"),
            ChatGroupDBTable.tableColumn("chat_group_type"),
            ChatGroupDBTable.tableColumn("MEMBER_COUNT"),
            ChatGroupDBTable.tableColumn("IS_SUPPER_CHATGROUP"),
            ChatGroupDBTable.tableColumn("AVATAR"),
            ChatGroupDBTable.tableColumn("DESCRIPTION"),
            ChatGroupDBTable.tableColumn("ts"),
            ChatGroupDBTable.tableColumn("ACTIVE_TS"),
            ChatGroupDBTable.tableColumn("GROUP_NAME_PINYIN"),
            ChatGroupDBTable.tableColumn("ANNOUNCEMENT"),
            ChatGroupDBTable.tableColumn("ANNOUNCEMENT_CREATE_TS"),
            ChatGroupDBTable.tableColumn("ANNOUNCEMENT_CREATOR"),
            ChatGroupDBTable.tableColumn("SAFE_MODE"),
            ChatGroupDBTable.tableColumn("max_member_count")};

    // uri match codes
    private static final int USERS = 1;
    private static final int USER_ID = 2;
    /**
     * Code for users_join_all, which only query handles; update and delete fall to their default
     * branches for it.
     */
    private static final int USERS_AND_GROUP = 3;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/users");
    public static final Uri CONTENT_JOIN_GROUP_ALL_URI = Uri.parse("content://" + AUTHORITY + "/users_join_all");
    /**
     * Prefixes a column with users., so jid becomes users.jid, as the join string above uses.
     */
    public static String tableColumn(String columnName) {
        return "users" + "." + columnName;
    }
    /**
     * Row URI for the given id. For example, 5 gives the users path followed by /5, which matches
     * USER_ID; a negative id adds a minus sign that # does not match.
     */
    public static Uri getContentURI(int id) {
        return Uri.parse("content://" + AUTHORITY + "/users/" + id);
    }
    private static final UriMatcher URI_MATCHER;

    // requried column info
    public static final String[] REQUIRED_COLUMNS = new String[]{"jid", "date"};
    /**
     * Holds the same 15 non-_id columns as the table, in another order.
     */
    public static final String[] ALL_COLUMNS = new String[]{"org_id", "gender", "job_num", "address", "jid", "fn", "org_name", "org_unit",
        "desc", "title", "email", "avatar", "date", "phone", "telphone"};

    @Override
    public void onCreate(SQLiteDatabase db) {

        // date is declared INTERGER; because the type name contains INT, SQLite gives it integer
        // affinity.
        String CREATE_TABLE = "CREATE TABLE " + "users" + " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "jid" + " TEXT," +
                "fn" + " TEXT," +
                "org_name" + " TEXT," +
                "org_unit" + " TEXT," +
                "desc" + " TEXT," +
                "title" + " TEXT," +
                "gender" + " TEXT," +/*
				 * 性别
				 */
                "address" + " TEXT," +/*
				 * 住址
				 */
                "job_num" + " TEXT," +/*
				 * 工号
				 */
                "email" + " TEXT," +/*
				 * 邮箱
				 */
                "date" + " INTERGER," + "org_id" + " TEXT," +/*
				 * 组织id
				 */
                "phone" + " TEXT," +/*
				 * 座机
				 */
                "telphone" + " TEXT," +
                "avatar" + " TEXT" +
                ");";
        db.execSQL(CREATE_TABLE);

        // create unique key for jid
        String CREATE_INDEX = "CREATE UNIQUE INDEX " + "idx_user_unique" + " ON "
                + "users" + " (" + "jid" + ");";
        // Makes jid unique, so inserting a second row with an existing jid fails and insert throws
        // an SQLException.
        db.execSQL(CREATE_INDEX);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case USERS:
                count = db.delete("users", where, whereArgs);
                break;
            case USER_ID:
                String rowId = uri.getPathSegments().get(1);
                // For example, /users/9 with where fn=? deletes with _id=9 AND (fn=?), binding
                // whereArgs to the placeholder.
                count = db.delete("users", "_id" + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: "
                        + uri);
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the users collection can insert; row and join URIs are rejected.
        if (URI_MATCHER.match(uri) != USERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Check to see if the required columns from the ContentValues have been
        // initialized
        ContentValues finalValues = (values != null) ? new ContentValues(values)
                : new ContentValues();
        // Keys are checked in the order jid, then date. A null values argument fails on jid, and a
        // key mapped to null passes.
        for (String column : REQUIRED_COLUMNS) {
            if (!finalValues.containsKey(column)) {
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        // No null-column hack is given; the check above keeps the value set non-empty.
        long rowId = db.insert("users", null, finalValues);
        // insert returns -1 instead of throwing, for example on a jid clash with the unique index.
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
            case USERS:
                sqLiteQueryBuilder.setTables("users");
                break;
            case USER_ID:
                sqLiteQueryBuilder.setTables("users");
                sqLiteQueryBuilder.appendWhere("_id" + "=");
                // The digits-only id segment is appended after _id=, and the builder ANDs it with
                // selection.
                sqLiteQueryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            case USERS_AND_GROUP:
                // The join string becomes the FROM clause, so selection and projection may refer
                // to columns of all three tables.
                sqLiteQueryBuilder.setTables(USER_JOIN_MERMBER_JOIN_GROUPS_TABLE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // If no sort order is specified
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = DEFAULT_SORT_ORDER;
        } else {
            // otherwise, use the sort order from the query
            orderBy = sortOrder;
        }
        // Get the database and run the query
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getReadableDatabase();
        Cursor ret = sqLiteQueryBuilder.query(db, projection, selection,
                selectionArgs, null, null, orderBy);
        if (null == ret) {
            YYIMLogger.i("IUserProvider.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int match = URI_MATCHER.match(uri);
        int count;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        switch (match) {
            case USERS:
                // A null selection updates every user row.
                count = db.update("users", values, selection, selectionArgs);
                break;
            case USER_ID:
                String rowId = uri.getPathSegments().get(1);
                // For a row URI, the caller's selection is ANDed with the path id.
                count = db.update("users", values,
                        "_id" + "=" + JUMPHelper.safeParseLong(rowId)
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                // The join URI lands here as well, because update handles only the users table.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "users", USERS);
        URI_MATCHER.addURI(AUTHORITY, "users/#", USER_ID);
        URI_MATCHER.addURI(AUTHORITY, "users_join_all", USERS_AND_GROUP);
    }

}
