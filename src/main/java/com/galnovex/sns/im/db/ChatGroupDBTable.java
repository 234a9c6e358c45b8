/*
 * Exposes the chatgroups SQLite table through content-provider style query, insert, delete and
 * update calls, and onCreate builds the table and its unique index. Every call first matches the
 * Uri against URI_MATCHER. The bare collection path acts on the whole table, a trailing numeric
 * segment narrows the action to one _id, and any other Uri throws. Each operation fetches the
 * shared database from BaseSqLiteOpenHelper.getInstance, so the table must already exist there
 * before the first call. Inserts return a per-row Uri that the same matcher later accepts for
 * single-row reads, updates and deletes.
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

public class ChatGroupDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.chatgroup";

    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/chatgroups");

    /**
     * insert rejects any ContentValues that lacks one of these three keys, before it touches the
     * database. Only containsKey is checked, so a key that is present with a null value still
     * passes.
     */
    public static final String[] REQUIRED_COLUMNS = new String[] {"chat_group_id", "chat_group_name", "jid"};

    /**
     * Holds 18 column names, each qualified with the table name by tableColumn. A projection built
     * from it stays unambiguous if this table is joined with another that shares names such as _id
     * or jid.
     */
    public static final String[] ALL_COLUMS = new String[] {
            tableColumn("_id"), tableColumn("jid"), tableColumn("chat_group_id"),
            tableColumn("chat_group_name"), tableColumn("chat_group_type"), tableColumn("MEMBER_COUNT"),
            tableColumn("IS_SUPPER_CHATGROUP"), tableColumn("AVATAR"), tableColumn("DESCRIPTION"),
            tableColumn("ts"), tableColumn("ACTIVE_TS"), tableColumn("GROUP_NAME_PINYIN"),
            tableColumn("ANNOUNCEMENT"), tableColumn("ANNOUNCEMENT_CREATE_TS"), tableColumn("ANNOUNCEMENT_CREATOR"),
            tableColumn("SAFE_MODE"),tableColumn("max_member_count"), tableColumn("BANNED"),
    };

    /**
     * Prefixes key with the table name: tableColumn("jid") gives "chatgroups.jid". The key is not
     * checked against the schema.
     */
    public static String tableColumn(String key) {
        return "chatgroups." + key;
    }

    /**
     * Match codes returned by URI_MATCHER: CHATGROUPS for the whole table and CHATGROUP_ID for a
     * single row. Any other Uri yields NO_MATCH (-1), which lands in each switch's default branch.
     */
    private static final int CHATGROUPS = 0;

    private static final int CHATGROUP_ID = 1;

    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "chatgroups", CHATGROUPS);
        // The # wildcard matches only a segment of digits. chatgroups/12 therefore resolves to
        // CHATGROUP_ID, while chatgroups/abc matches nothing and is rejected.
        URI_MATCHER.addURI(AUTHORITY, "chatgroups/#", CHATGROUP_ID);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Both matched cases read the same table. The single-row case only adds an _id
        // restriction, which SQLiteQueryBuilder ANDs with the caller's selection.
        switch (URI_MATCHER.match(uri)) {
            case CHATGROUPS:
                qb.setTables("chatgroups");
                break;
            case CHATGROUP_ID:
                qb.setTables("chatgroups");
                // For chatgroups/7 the path segments are [chatgroups, 7], so index 1 is the row id
                // and the base clause becomes _id=7.
                qb.appendWhere("_id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // GROUP BY and HAVING are always null. The caller's projection, selection and sortOrder
        // pass straight through, and a null projection returns every column.
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (c == null) {
            YYIMLogger.i("ChatGroupProvider.query: failed");
        } else {
            // Registers the cursor against the request Uri, so a change notification on that Uri
            // marks the cursor's data as changed. The null branch only logs and returns null to
            // the caller.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (URI_MATCHER.match(uri) != CHATGROUPS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // Works on a copy, so the caller's ContentValues object is not the one handed to SQLite. A
        // null argument becomes an empty set, which then fails the required-column check.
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
        // jid is passed as the null-column hack, which applies only to an empty values set, and
        // the check above already rules that out. The unique index on (jid, chat_group_id) makes a
        // second insert of the same pair fail. SQLiteDatabase.insert reports that failure as -1,
        // and the check below turns it into an SQLException.
        long rowId = db.insert("chatgroups", "jid", values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        // For row id 7 this returns CONTENT_URI with /7 appended, which URI_MATCHER resolves to
        // CHATGROUP_ID.
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CHATGROUPS:
                // A null or empty where deletes every row. The returned count is the number of
                // rows removed.
                count = db.delete("chatgroups", where, whereArgs);
                break;
            case CHATGROUP_ID:
                String chatgroupId = uri.getPathSegments().get(1);
                // The path id is combined with the caller's clause: id 7 and where "jid=?" give
                // _id=7 AND (jid=?). whereArgs therefore still bind only to the caller's
                // placeholders.
                count = db.delete("chatgroups",
                        "_id=" + chatgroupId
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
                // Variables declared in this case share the switch block's scope. The CHATGROUP_ID
                // case reuses db without redeclaring it, so it must assign db before use.
                BaseSqLiteOpenHelper dbHelper = BaseSqLiteOpenHelper.getInstance(getContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                count = db.update("chatgroups", values, where, whereArgs);
                break;
            case CHATGROUP_ID:
                String id = uri.getPathSegments().get(1);
                // Reassigns the db declared in the CHATGROUPS case. Redeclaring it here would
                // clash with that declaration.
                db = BaseSqLiteOpenHelper.getInstance(getContext())
                        .getWritableDatabase();
                // The caller's where clause is wrapped in parentheses so an OR inside it cannot
                // widen the update beyond this _id.
                count = db.update("chatgroups", values, "_id" + "="
                        + JUMPHelper.safeParseLong(id)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""), whereArgs);
                break;
            default:
                // Unlike delete, an unmatched Uri here throws UnsupportedOperationException, so a
                // caller that catches only IllegalArgumentException will not catch it.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the table with an autoincrement _id. Besides the ALL_COLUMS entries, it also has
        // tag1 to tag5 and MEMBER_ATALL, which insert and update accept as ordinary keys.
        db.execSQL("CREATE TABLE " + "chatgroups" + " ("
                + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "jid" + " TEXT, "
                + "chat_group_name" + " TEXT, "
                + "chat_group_type" + " INTERGER, "
                + "tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,"
                + "GROUP_NAME_PINYIN" + " TEXT,"
                + "AVATAR" + " TEXT,"
                + "DESCRIPTION" + " TEXT,"
                + "MEMBER_COUNT" + " INTERGER,"
                + "ACTIVE_TS" + " INTERGER,"
                + "ts" + " INTERGER,"
                + "SAFE_MODE" + " INTERGER,"
                + "IS_SUPPER_CHATGROUP" + " INTERGER,"
                + "ANNOUNCEMENT" + " TEXT,"
                + "ANNOUNCEMENT_CREATOR" + " TEXT,"
                + "ANNOUNCEMENT_CREATE_TS" + " INTERGER,"
                + "max_member_count" + " INTERGER,"
                + "chat_group_id" + " TEXT,"
                + "BANNED" + " INTERGER,"
                + "MEMBER_ATALL" + " INTERGER"
                + ");");

        // Allows only one row per (jid, chat_group_id) pair, and insert relies on this to reject
        // duplicates. SQLite requires index names to be unique within a database, and this
        // database is shared with other tables.
        db.execSQL("CREATE UNIQUE INDEX idx_group_unique ON " + "chatgroups" + " ("
                + "jid" + ","
                + "chat_group_id"
                + ");");
    }

    @Override
    public int getDbVersion() {
        // Reports version 0 to the YYIMDBTable contract. onUpgrade below makes no schema changes.
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
