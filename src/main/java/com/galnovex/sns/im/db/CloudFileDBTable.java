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

import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * Content-provider table for the cloud disk's files and folders (table cloud_file); its columns
 * are YYCloudFile's constants. Routed by URI: the collection path, or the collection path followed
 * by a numeric row id.
 */
public class CloudFileDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.CloudFile";
    private static final UriMatcher URI_MATCHER;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE);
    private static final int CONTACTS = 1;
    private static final int CONTACT_ID = 2;
    public static final String DEFAULT_SORT_ORDER = "_id";

    public static final String[] REQUIRED_COLUMNS = {YYCloudFile.ID, YYCloudFile.PARENTDIRID, YYCloudFile.PARENT_OWNER};
    /**
     * The _id column is not included in this list.
     */
    public static final String[] ALL_COLUMNS = {YYCloudFile.ID, YYCloudFile.NAME, YYCloudFile.SIZE, YYCloudFile.CREATOR,
            YYCloudFile.DOWNLOADCOUNTS, YYCloudFile.CREATORDATE, YYCloudFile.PARENTDIRID, YYCloudFile.PARENT_OWNER,
            YYCloudFile.LOCAL_PATH, YYCloudFile.UUID, YYCloudFile.MODIFY_DATE, YYCloudFile.ISDIR};

    public static String tableColumn(String columnName) {
        return BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE + "." + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_CLOUD_FILE);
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
        long rowId = db.insert(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE, YYCloudFile.ID, finalValues);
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
                sqLiteQueryBuilder.setTables(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE);
                break;
            case CONTACT_ID:
                sqLiteQueryBuilder.setTables(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE);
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
            YYIMLogger.i("CloudFileDBTable.query: failed");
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
                count = db.update(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE, values, selection, selectionArgs);
                break;
            case CONTACT_ID:
                count = db.update(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE, values,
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
                count = db.delete(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE, where, whereArgs);
                break;
            case CONTACT_ID:
                count = db.delete(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE, "_id=" + uri.getPathSegments().get(1)
                        + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE, CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE + "/#", CONTACT_ID);
    }
}
