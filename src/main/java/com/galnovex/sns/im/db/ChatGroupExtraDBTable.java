/*
 * Stores per-user settings for a chat in the chat_group_extra table, keyed by the chat_id and
 * user_id strings, and serves them through Uri-routed query, insert, delete and update calls.
 * URI_MATCHER splits requests into the whole table or one row by numeric _id, and every other Uri
 * throws. The class uses the database shared through BaseSqLiteOpenHelper.getInstance, and
 * onCreate defines the columns that ALL_COLUMNS names. onCreate creates no index, so nothing here
 * stops repeated inserts for the same chat and user from adding separate rows.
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
 * IM 会话扩展数据库表
 */
public class ChatGroupExtraDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.ChatGroupExtra";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chat_group_extra");

    /**
     * Holds the same value that query uses when a whole-table read gives no sort order.
     */
    public static final String DEFAULT_SORT_ORDER = "_id";

    private static final UriMatcher URI_MATCHER;

    /**
     * Match codes for the whole table and for a single row. Any other Uri yields NO_MATCH.
     */
    private static final int CONTACTS = 1;

    private static final int CONTACT_ID = 2;

    /**
     * insert checks only that these two keys are present; their values may still be null.
     */
    public static final String[] REQUIRED_COLUMNS = new String[] {
            "chat_id",
            "user_id",
    };

    /**
     * The six settings column names other than _id, without a table prefix. Unlike tableColumn
     * output, they suit single-table projections.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            "user_id",
            "chat_id",
            "chat_disturb",
            "chat_top",
            "show_member_name",
            "collect_to_assistant"
    };

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "chat_group_extra", CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, "chat_group_extra/#", CONTACT_ID);
    }

    /**
     * tableColumn("chat_top") gives "chat_group_extra.chat_top".
     */
    public static String tableColumn(final String key) {
        return "chat_group_extra" + "." + key;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where,
                        String[] whereArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                qb.setTables("chat_group_extra");
                break;
            case CONTACT_ID:
                qb.setTables("chat_group_extra");
                // The two appendWhere calls build one clause, so chat_group_extra/5 yields _id=5.
                // The builder then ANDs this with the caller's where.
                qb.appendWhere("_id" + "=");
                qb.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        // A caller-supplied sortOrder wins. Otherwise whole-table reads sort by _id, and
        // single-row reads leave the order unset because at most one row can match the primary
        // key.
        String orderBy;
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        } else {
            // No sort order specified
            switch (URI_MATCHER.match(uri)) {
                case CONTACTS:
                    orderBy = "_id";
                    break;
                default:
                    orderBy = null;
                    break;
            }
        }

        // Get the database and run the query
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // GROUP BY and HAVING are always null here.
        Cursor c = qb.query(db, projection, where, whereArgs, null, null, orderBy);
        // Tell the cursor what URI to watch: if the content changes, return
        // the cursor
        if (c == null) {
            YYIMLogger.i("RosterInviteProvider.query: failed");
        } else {
            // The null branch only logs. Otherwise the cursor watches the request Uri for change
            // notifications.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Works on a copy, so the caller's ContentValues is not altered. A null argument becomes
        // an empty set and then fails the required-column loop.
        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();
        for (String rcolumn : REQUIRED_COLUMNS) {
            if (values.containsKey(rcolumn) == false) {
                // This path throws without logging the missing column first.
                throw new IllegalArgumentException("Missing column: " + rcolumn);
            }
        }
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // chat_id is named as the null-column hack, which matters only for an empty values set,
        // and the check above already prevents that. A row id of -1 signals a failed insert.
        long rowId = db.insert("chat_group_extra", "chat_id", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // Row 3 returns CONTENT_URI with /3 appended, which routes to CONTACT_ID.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                // A null or empty where removes every settings row.
                count = db.delete("chat_group_extra", where, whereArgs);
                break;
            case CONTACT_ID:
                String contactId = uri.getPathSegments().get(1);
                // The # pattern guarantees the id segment is all digits. A caller's where is
                // wrapped in parentheses before being ANDed on, so whereArgs bind only inside it.
                count = db.delete("chat_group_extra", "_id"
                                + "="
                                + contactId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ")"
                                : ""),
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
                      String[] whereArgs) {
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                // Get the database and update the table
                BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Returns the number of rows changed. A null where updates every row.
                count = db.update("chat_group_extra", values, where, whereArgs);
                break;
            case CONTACT_ID:
                String id = uri.getPathSegments().get(1);
                // dbHelper and db are the variables declared in the CONTACTS case. They are
                // visible here through the shared switch scope and are assigned before use.
                dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
                db = dbHelper.getWritableDatabase();
                // The id is parsed to a long before being spliced into SQL, so only digits reach
                // the clause; a caller's where is ANDed with it.
                count = db.update("chat_group_extra", values, "_id"
                        + "=" + JUMPHelper.safeParseLong(id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                // Unmatched Uris throw UnsupportedOperationException here, while query, insert and
                // delete throw IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The four flag columns are INTEGER and have no defaults, so a column missing from an
        // insert is stored as NULL.
        db.execSQL("CREATE TABLE " + "chat_group_extra" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id" + " TEXT,"
                + "chat_id" + " TEXT,"
                + "chat_top" + " INTEGER,"
                + "chat_disturb" + " INTEGER,"
                + "collect_to_assistant" + " INTEGER,"
                + "show_member_name" + " INTEGER"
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
}
