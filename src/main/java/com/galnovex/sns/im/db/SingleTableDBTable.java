/*
 * Implements insert, query, update and delete for the one SQLite table its subclass names in the
 * constructor. Each call first matches the URI against the two patterns registered at
 * construction; the collection URI acts on whatever rows the caller's selection picks, and a row
 * URI adds an _id condition. Every call gets the database from the BaseSqLiteOpenHelper singleton
 * for the provider's context, and a query registers its cursor for change notification on the URI
 * it was given.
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
 * A content-provider table on one SQLite table, routed by URI: the collection path, or the
 * collection path followed by a numeric row id. The tables written with the IM data share it;
 * each names its table, authority, required columns and the column an empty insert names.
 */
abstract class SingleTableDBTable extends YYIMDBTable {

    /**
     * The codes uriMatcher returns: 1 for the bare collection path, 2 for the collection path
     * followed by a number.
     */
    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    /**
     * Used only for collection queries that give no sort order.
     */
    private static final String DEFAULT_SORT_ORDER = "_id";

    private final String tableName;
    private final Uri contentUri;
    private final String[] requiredColumns;
    private final String nullColumnHack;
    /**
     * NO_MATCH is returned for a URI with any other authority or path, and every operation turns
     * that result into an exception.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    SingleTableDBTable(String tableName, String authority, Uri contentUri, String[] requiredColumns,
                       String nullColumnHack) {
        this.tableName = tableName;
        this.contentUri = contentUri;
        this.requiredColumns = requiredColumns;
        this.nullColumnHack = nullColumnHack;
        uriMatcher.addURI(authority, tableName, CONTACTS);
        // The # wildcard matches only digits, so the second path segment of a row URI is always
        // numeric.
        uriMatcher.addURI(authority, tableName + "/#", CONTACT_ID);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public int getDbVersion() {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI is accepted; a row URI or an unknown URI is rejected before the
        // database is opened.
        if (uriMatcher.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        // The caller's values are copied, so the caller's object is never changed; null values
        // become an empty set, which fails the required-column check whenever any columns are
        // required.
        ContentValues finalValues = (values != null) ? new ContentValues(values) : new ContentValues();
        for (String column : requiredColumns) {
            // Only key presence is checked, so a required column given with a null value passes
            // here.
            if (!finalValues.containsKey(column)) {
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row cannot be written, for example on a
        // constraint violation; that result becomes an SQLException.
        long rowId = db.insert(tableName, nullColumnHack, finalValues);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The new row's URI is contentUri with its id appended, for example /42 for row 42, which
        // this class can then query as a row URI.
        return ContentUris.withAppendedId(contentUri, rowId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        int match = uriMatcher.match(uri);
        switch (match) {
            case CONTACTS:
                sqLiteQueryBuilder.setTables(tableName);
                break;
            case CONTACT_ID:
                sqLiteQueryBuilder.setTables(tableName);
                // For a row URI, the numeric second path segment becomes an _id condition;
                // SQLiteQueryBuilder ANDs it with the caller's selection, if there is one.
                sqLiteQueryBuilder.appendWhere("_id=");
                sqLiteQueryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        // Only collection queries get the default _id order; a row URI keeps whatever order the
        // caller passed, including none.
        if (TextUtils.isEmpty(sortOrder) && match == CONTACTS) {
            sortOrder = DEFAULT_SORT_ORDER;
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor ret = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // A null cursor is only logged and then returned as is, so callers must handle null.
        if (ret == null) {
            YYIMLogger.i(getClass().getSimpleName() + ".query: failed");
        } else {
            // The cursor is told of changes that are later notified on this URI or on its
            // descendants.
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case CONTACTS:
                // A null selection updates every row of the table.
                count = db.update(tableName, values, selection, selectionArgs);
                break;
            case CONTACT_ID:
                // The row id is combined with any caller selection, for example row 7 with
                // "name=?" gives "_id=7 AND (name=?)", so the selection can only narrow the
                // update.
                count = db.update(tableName, values,
                        "_id=" + JUMPHelper.safeParseLong(uri.getPathSegments().get(1))
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                // Unlike the other operations, an unknown URI here raises
                // UnsupportedOperationException rather than IllegalArgumentException.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case CONTACTS:
                // A null where deletes every row of the table.
                count = db.delete(tableName, where, whereArgs);
                break;
            case CONTACT_ID:
                // The segment is digits-only because of the # pattern; as with update, any caller
                // condition is ANDed in parentheses after the _id condition.
                count = db.delete(tableName, "_id=" + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }
}
