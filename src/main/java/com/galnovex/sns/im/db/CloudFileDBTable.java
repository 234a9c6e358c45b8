/*
 * Configures the shared single-table provider logic for cloud-disk entries and creates their table
 * when the database is built.
 */
package com.galnovex.sns.im.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.entity.YYCloudFile;

/**
 * Content-provider table for the cloud disk's files and folders (table cloud_file); its columns
 * are YYCloudFile's constants. Routed by URI: the collection path, or the collection path followed
 * by a numeric row id.
 */
public class CloudFileDBTable extends SingleTableDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.CloudFile";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE);

    /**
     * The provider rejects an insert unless the values name the id, parent folder id and parent
     * owner, the three columns YYCloudFile has getters for.
     */
    public static final String[] REQUIRED_COLUMNS = {YYCloudFile.ID, YYCloudFile.PARENTDIRID, YYCloudFile.PARENT_OWNER};
    /**
     * The _id column is not included in this list.
     */
    public static final String[] ALL_COLUMNS = {YYCloudFile.ID, YYCloudFile.NAME, YYCloudFile.SIZE, YYCloudFile.CREATOR,
            YYCloudFile.DOWNLOADCOUNTS, YYCloudFile.CREATORDATE, YYCloudFile.PARENTDIRID, YYCloudFile.PARENT_OWNER,
            YYCloudFile.LOCAL_PATH, YYCloudFile.UUID, YYCloudFile.MODIFY_DATE, YYCloudFile.ISDIR};

    public CloudFileDBTable() {
        // YYCloudFile.ID is the column SQLite fills with NULL for an insert without values, but
        // the required-column check rejects such an insert before it reaches SQLite.
        super(BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE, AUTHORITY, CONTENT_URI, REQUIRED_COLUMNS, YYCloudFile.ID);
    }

    /**
     * Prefixes the column with the table name and a dot, so the column is unambiguous where a
     * query names more than one table.
     */
    public static String tableColumn(String columnName) {
        return BaseSqLiteOpenHelper.TABLE_NAME_CLOUND_FILE + "." + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema lives in BaseSqLiteOpenHelper, so a column added there must also be added to
        // ALL_COLUMNS and YYCloudFile to be read or written.
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_CLOUD_FILE);
    }
}
