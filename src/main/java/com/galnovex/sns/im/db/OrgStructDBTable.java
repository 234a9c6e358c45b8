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

import com.galnovex.sns.im.entity.YYOrgStruct;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * Content-provider table for the organisation tree (table structs); its columns are YYOrgStruct's.
 * Routed by URI: the collection path, or the collection path followed by a numeric row id.
 */
public class OrgStructDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Struct";
    private static final UriMatcher URI_MATCHER;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS);
    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    public static final String DEFAULT_SORT_ORDER = "_id";

    public static final String[] REQUIRED_COLUMNS = YYOrgStruct.REQUIRED_COLUMNS;
    /**
     * The _id column is not included in this list.
     */
    public static final String[] ALL_COLUMNS = YYOrgStruct.ALL_COLUMNS;

    public static String tableColumn(String columnName) {
        return BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS + "." + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_STRUCTS);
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
        if (URI_MATCHER.match(uri) != CONTACTS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues finalValues = (values != null) ? new ContentValues(values) : new ContentValues();
        for (String column : REQUIRED_COLUMNS) {
            if (!finalValues.containsKey(column)) {
                throw new IllegalArgumentException("Missing column: " + column);
            }
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS, "id", finalValues);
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
            case CONTACTS:
                sqLiteQueryBuilder.setTables(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS);
                break;
            case CONTACT_ID:
                sqLiteQueryBuilder.setTables(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS);
                sqLiteQueryBuilder.appendWhere("_id=");
                sqLiteQueryBuilder.appendWhere(uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        if (TextUtils.isEmpty(sortOrder) && match == CONTACTS) {
            sortOrder = DEFAULT_SORT_ORDER;
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        Cursor ret = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("OrgStructDBTable.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                count = db.update(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS, values, selection, selectionArgs);
                break;
            case CONTACT_ID:
                count = db.update(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS, values,
                        "_id=" + JUMPHelper.safeParseLong(uri.getPathSegments().get(1)), selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS:
                count = db.delete(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS, where, whereArgs);
                break;
            case CONTACT_ID:
                count = db.delete(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS, "_id=" + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS, CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS + "/#", CONTACT_ID);
    }
}
