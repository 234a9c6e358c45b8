/*
 * Configures the shared single-table provider logic for upload-state rows and creates their table;
 * URIs are the collection path or that path followed by a numeric row id.
 */
package com.galnovex.sns.im.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content-provider table for the state of resumable uploads (table file_http).
 */
public class FileHttpDBTable extends SingleTableDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.FileHttp";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BaseSqLiteOpenHelper.TABLE_NAME_FILE_HTTP);

    /**
     * The provider checks only that ID is present, so STATE and MD5 may be left out of an insert.
     */
    public static final String[] REQUIRED_COLUMNS = {"ID"};
    /**
     * The _id column is not included in this list.
     */
    public static final String[] ALL_COLUMNS = {"ID", "STATE", "MD5"};

    public FileHttpDBTable() {
        // ID also serves as the column SQLite fills with NULL for an insert with no values.
        super(BaseSqLiteOpenHelper.TABLE_NAME_FILE_HTTP, AUTHORITY, CONTENT_URI, REQUIRED_COLUMNS, "ID");
    }

    public static String tableColumn(String columnName) {
        return BaseSqLiteOpenHelper.TABLE_NAME_FILE_HTTP + "." + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_FILE_HTTP);
    }
}
