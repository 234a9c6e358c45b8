/*
 * Configures the shared single-table provider logic for chat file records and creates their table.
 */
package com.galnovex.sns.im.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content-provider table for the files sent and received in chats (table files). Routed by URI:
 * the collection path, or the collection path followed by a numeric row id.
 */
public class FileDBTable extends SingleTableDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.File";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BaseSqLiteOpenHelper.TABLE_NAME_FILES);

    /**
     * jid is the only column checked on insert, so a record needs at least the owning user; every
     * other column may be left out.
     */
    public static final String[] REQUIRED_COLUMNS = {"jid"};
    /**
     * The _id column is not included in this list.
     */
    public static final String[] ALL_COLUMNS = {"file_name", "file_path", "file_size", "file_url", "jid", "opposite_jid", "direction", "file_extension", "date"};

    public FileDBTable() {
        // jid is also the column SQLite fills with NULL for an insert with no values, but such an
        // insert already fails the jid check.
        super(BaseSqLiteOpenHelper.TABLE_NAME_FILES, AUTHORITY, CONTENT_URI, REQUIRED_COLUMNS, "jid");
    }

    /**
     * Returns the table name, a dot and the column.
     */
    public static String tableColumn(String columnName) {
        return BaseSqLiteOpenHelper.TABLE_NAME_FILES + "." + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_FILES);
    }
}
