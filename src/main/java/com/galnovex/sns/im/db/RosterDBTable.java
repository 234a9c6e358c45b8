/*
 * Keeps contacts in the rosters table, one row per owner user_jid and contact jid, and serves them
 * through URI-based query, insert, update and delete. A URI selects either the whole table or one
 * row by numeric _id, and other URIs throw. Insert needs only jid and returns a row URI that the
 * other three methods accept. Queries on the whole table with no sort order fall back to ordering
 * by alias, ignoring case.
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

public class RosterDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Roster";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AUTHORITY + "/rosters");

    /**
     * Orders by alias ignoring case, so 'bob' sorts between 'Alice' and 'Carol'.
     */
    public final static String DEFAULT_SORT_ORDER = "alias COLLATE NOCASE";
    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;

    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "rosters", CONTACTS);
        // The # wildcard matches only a numeric segment, so the id read from segment 1 in the
        // CONTACT_ID branches is digits.
        URI_MATCHER.addURI(AUTHORITY, "rosters/#", CONTACT_ID);
    }

    /**
     * insert needs a jid key, even one holding null. user_jid and every other column are optional.
     */
    public static final String[] REQUIRED_COLUMNS = { "jid" };
    /**
     * Lists every schema column except _id.
     */
    public static final String[] ALL_COLUMNS = {
            "type", "subscription", "groups",
            "user_jid", "jid", "alias",
            "photo", "android_state", "web_state",
            "ios_state", "desk_state", "roster_remark", "ts"
    };

    /**
     * Qualifies a name with the table, e.g. tableColumn("jid") gives rosters.jid.
     */
    public static String tableColumn(String column) {
        return "rosters." + column;
    }

    @Override
    public int delete(Uri url, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        String segment;
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                YYIMLogger.i("Roster delete");
                // With a null where, every row of the table is deleted.
                count = db.delete("rosters", where, whereArgs);
                break;

            case CONTACT_ID:
                segment = url.getPathSegments().get(1);

                // The caller's clause is ANDed in parentheses so an OR inside it cannot widen the
                // delete beyond the id row.
                if (TextUtils.isEmpty(where)) {
                    where = "_id=" + segment;
                } else {
                    where = "_id=" + segment + " AND (" + where + ")";
                }

                count = db.delete("rosters", where, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + url);
        }
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "
                + "rosters"
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_jid" + " TEXT,"
                + "jid" + " TEXT,"
                + "alias" + " TEXT, "
                + "ts" + " INTEGER,"
                + "android_state" + " INTEGER, "
                + "groups" + " TEXT, "
                + "roster_remark" + " TEXT, "
                + "ios_state" + " INTEGER, "
                + "web_state" + " INTEGER, "
                + "desk_state" + " INTEGER, "
                + "subscription" + " INTEGER, "
                + "type" + " INTEGER, "
                + "photo" + " TEXT"
                + ")"
                + ";");
        // Unique on (user_jid, jid). Inserting the same pair again makes SQLiteDatabase.insert
        // return -1, which insert turns into SQLException.
        db.execSQL("CREATE UNIQUE INDEX idx_roster_unique ON rosters (user_jid,jid);");
    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int _oldVersion, int _newVersion) {

    }

    @Override
    public Uri insert(Uri url, ContentValues initialValues) {
        if (URI_MATCHER.match(url) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + url);
        }

        ContentValues values = (initialValues != null) ? new ContentValues(
                initialValues) : new ContentValues();

        for (String colName : REQUIRED_COLUMNS) {
            if (values.containsKey(colName) == false) {
                throw new IllegalArgumentException("Missing column: " + colName);
            }
        }

        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();

        // jid is the null-column hack argument. The required-column check has already made sure
        // the values set is not empty.
        String userJid = "jid";
        long rowId = db.insert("rosters", userJid, values);
        if (rowId >= 0) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }

        throw new SQLException("Failed to insert row into " + url);
    }

    @Override
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sort) {
        String where;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(url)) {

            case CONTACTS:
                qb.setTables("rosters");
                break;
            case CONTACT_ID:
                qb.setTables("rosters");
                where = "_id=";
                qb.appendWhere(where);
                // The two appendWhere calls join into one term, e.g. _id=5, which the builder ANDs
                // with the caller's selection.
                qb.appendWhere(url.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + url);
        }
        // The URI is matched again so the default applies only to the whole-table URI. A row URI
        // keeps the caller's sort, even when it is empty.
        if (TextUtils.isEmpty(sort) && URI_MATCHER.match(url) == CONTACTS) {
            sort = DEFAULT_SORT_ORDER;
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sort);
        if (ret == null) {
            // A null cursor is only logged. Otherwise the cursor is tied to the request URI for
            // change notifications.
            YYIMLogger.i("RosterProvider.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), url);
        }
        return ret;
    }

    @Override
    public int update(Uri url, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        String segment;
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
                .getWritableDatabase();
        switch (URI_MATCHER.match(url)) {
            case CONTACTS:
                // With a null where, every row is updated with the given values.
                count = db.update("rosters", values, where, whereArgs);
                break;
            case CONTACT_ID:
                // The id passes through JUMPHelper.safeParseLong before it enters the clause. For
                // example, .../rosters/12 with where jid=? becomes _id=12 AND (jid=?).
                segment = url.getPathSegments().get(1);
                where = "_id=" + JUMPHelper.safeParseLong(segment)
                        + (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");
                count = db.update("rosters", values, where, whereArgs);
                break;
            default:
                // Unmatched URIs raise UnsupportedOperationException here, while the other methods
                // raise IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: " + url);
        }
        return count;
    }
}
