/*
 * Configures the shared single-table provider logic for the inner messages of combined messages,
 * and builds their table along with a unique index.
 */
package com.galnovex.sns.im.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Content-provider table for the messages inside combined (forwarded) messages (table
 * combine_message), one row per message, parent pid and owner; see YYCombineMessage. Routed by
 * URI: the collection path, or the collection path followed by a numeric row id.
 */
public class CombineMessageDBTable extends SingleTableDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.combinemessage";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BaseSqLiteOpenHelper.TABLE_NAME_COMBINE_MESSAGE);

    /**
     * The provider rejects an insert unless it names pid, id and user_id.
     */
    public static final String[] REQUIRED_COLUMNS = {"pid", "id", "user_id"};
    /**
     * The _id column is not included in this list.
     */
    public static final String[] ALL_COLUMNS = {"id", "pid", "oppid", "from_id", "user_id", "thumb_path", "content", "content_type", "dateline", "res_path"};

    public CombineMessageDBTable() {
        // pid is the column SQLite fills with NULL for an insert without values, though the
        // required-column check rejects such an insert first.
        super(BaseSqLiteOpenHelper.TABLE_NAME_COMBINE_MESSAGE, AUTHORITY, CONTENT_URI, REQUIRED_COLUMNS, "pid");
    }

    public static String tableColumn(String columnName) {
        return BaseSqLiteOpenHelper.TABLE_NAME_COMBINE_MESSAGE + "." + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The index can only be created on a table that already exists, so these two statements
        // must run in this order; which columns must be unique is set in BaseSqLiteOpenHelper.
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_COMBINE_MESSAGE);
        db.execSQL(BaseSqLiteOpenHelper.IDX_COMBINE_MESSAGE_UNIQUE);
    }
}
