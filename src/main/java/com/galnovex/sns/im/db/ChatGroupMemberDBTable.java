/*
 * Keeps group membership rows in the members table and serves them through Uri-routed query,
 * insert, delete and update calls on the shared BaseSqLiteOpenHelper database. Three Uris are
 * recognised: the whole table, one row by numeric _id, and a read-only view. That view left-joins
 * members to the users table, so each member row carries that user's jid, avatar, fn and date. The
 * join requires the users table to exist in the same database. Inserts demand the member id,
 * user_id and chat_group_id, and onCreate's unique index makes that triple distinct. Only query
 * handles the join Uri; insert, delete and update reject it.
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
 * 群成员数据库表
 */
public class ChatGroupMemberDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Member";

    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/members");

    /**
     * Routes to MEMBER_JOIN. Results come from the join below and cannot be written through.
     */
    public static final Uri CONTENT_JOIN_URI = Uri
            .parse("content://" + AUTHORITY + "/members_joinextra");

    /**
     * FROM clause for the join: each member's id is matched to users.jid. A LEFT JOIN keeps
     * members with no matching user, and their user columns come back null.
     */
    public static final String TABLE_NAME_MEMBER_JOIN_EXTRA = "members" + " left join "
            + "users" + " on ("
            + tableColumn("id") + " = " + UserDBTable.tableColumn("jid")
            + " ) ";

    /**
     * insert checks these three keys, and the same three columns form the unique index in
     * onCreate.
     */
    public static final String[] REQUIRED_COLUMNS = new String[] {
            "id",
            "user_id",
            "chat_group_id"
    };

    /**
     * Unqualified names suited to the plain members Uris. For the join Uri, ALL_JOIN_COLUMNS gives
     * qualified names.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            "id",
            "name",
            "chat_group_id",
            "photo",
            "user_id",
            "affiliation",
            "assign_admin_time",
            "JOIN_DATE"
    };

    /**
     * Projection for CONTENT_JOIN_URI: the member columns are qualified with "members.", plus four
     * users columns. users.date is aliased to userDate, so that cursor column has a distinct name.
     */
    public static final String[] ALL_JOIN_COLUMNS = new String[] {
            tableColumn("id"),
            tableColumn("name"),
            tableColumn("chat_group_id"),
            tableColumn("photo"),
            tableColumn("user_id"),
            tableColumn("JOIN_DATE"),
            tableColumn("assign_admin_time"),
            tableColumn("affiliation"),
            UserDBTable.tableColumn("jid"),
            UserDBTable.tableColumn("avatar"),
            UserDBTable.tableColumn("fn"),
            UserDBTable.tableColumn("date") + " userDate"
    };

    public static String tableColumn(final String key) {
        return "members" + "." + key;
    }

    /**
     * Match codes for the whole table, one row, and the join view. Any other Uri yields NO_MATCH.
     */
    private static final int MEMBERS = 0;

    private static final int MEMBER_ID = 1;

    private static final int MEMBER_JOIN = 2;


    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "members", MEMBERS);
        URI_MATCHER.addURI(AUTHORITY, "members/#", MEMBER_ID);
        // members_joinextra has no # variant, so the join view is read only as a whole and
        // narrowed by the caller's selection.
        URI_MATCHER.addURI(AUTHORITY, "members_joinextra", MEMBER_JOIN);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case MEMBERS:
                qb.setTables("members");
                break;
            case MEMBER_ID:
                qb.setTables("members");
                // For members/9 the clause becomes _id=9, which the builder ANDs with the caller's
                // selection.
                qb.appendWhere("_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            case MEMBER_JOIN:
                // The join string is used as the FROM clause, so selection and sortOrder can refer
                // to columns of both tables.
                qb.setTables(TABLE_NAME_MEMBER_JOIN_EXTRA);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // GROUP BY and HAVING are null; projection, selection and sortOrder come from the caller
        // unchanged.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c == null) {
            YYIMLogger.i("ChatGroupProvider.query: failed");
        } else {
            // The cursor watches the request Uri, so for the join it is registered on
            // CONTENT_JOIN_URI, not on CONTENT_URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != MEMBERS) {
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
        // id is the null-column hack, which never applies once the required keys are present. A
        // duplicate (id, chat_group_id, user_id) triple hits the unique index, insert returns -1,
        // and the check below turns that into an SQLException.
        long rowId = db.insert("members", "id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // Row 4 returns CONTENT_URI with /4 appended, which routes to MEMBER_ID.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case MEMBERS:
                // A null or empty where deletes every member row of every group.
                count = db.delete("members", where, whereArgs);
                break;
            case MEMBER_ID:
                String chatgroupId = uri.getPathSegments().get(1);
                // The local is named chatgroupId, but it holds the members row _id from the path.
                // With where "user_id=?" the clause reads _id=4 AND (user_id=?).
                count = db.delete("members",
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
            case MEMBERS:
                BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Returns the number of rows changed. A null where updates every row.
                count = db.update("members", values, where, whereArgs);
                break;
            case MEMBER_ID:
                String id = uri.getPathSegments().get(1);
                // Assigns the db declared in the MEMBERS case, which is in scope here because
                // switch cases share one block.
                db = BaseSqLiteOpenHelper.getInstance(getContext())
                        .getWritableDatabase();
                // The parsed numeric id selects the row; a caller's where is ANDed with it.
                count = db.update("members", values, "_id" + "="
                        + JUMPHelper.safeParseLong(id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                // Unmatched Uris, including the join Uri, throw UnsupportedOperationException
                // here.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // JOIN_DATE is stored as TEXT, so sorting by it compares strings rather than numbers.
        db.execSQL("CREATE TABLE " + "members" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id" + " TEXT, "
                + "name" + " TEXT, "
                + "photo" + " TEXT, "
                + "user_id" + " TEXT, "
                + "JOIN_DATE" + " TEXT, "
                + "affiliation" + " INTERGER, "
                + "assign_admin_time" + " INTERGER, "
                + "chat_group_id" + " TEXT"
                + ");");

        // One row per (id, chat_group_id, user_id) triple. The index name must differ from the
        // other indexes in the shared database.
        db.execSQL("CREATE UNIQUE INDEX idx_member_unique ON " + "members" + " ("
                + "id" + ","
                + "chat_group_id" + ","
                + "user_id"
                + ");");
    }

    @Override
    public int getDbVersion() {
        // Reports version 0. onUpgrade below makes no schema changes.
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
