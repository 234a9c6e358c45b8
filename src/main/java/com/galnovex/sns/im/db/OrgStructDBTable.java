/*
 * Configures the shared single-table provider logic for organisation nodes and creates their
 * table.
 */
package com.galnovex.sns.im.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.entity.YYOrgStruct;

/**
 * Content-provider table for the organisation tree (table structs); its columns are YYOrgStruct's.
 * Routed by URI: the collection path, or the collection path followed by a numeric row id.
 */
public class OrgStructDBTable extends SingleTableDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Struct";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS);

    /**
     * Both column lists are the ones YYOrgStruct defines, so the entity and this table keep the
     * same columns.
     */
    public static final String[] REQUIRED_COLUMNS = YYOrgStruct.REQUIRED_COLUMNS;
    /**
     * The _id column is not included in this list.
     */
    public static final String[] ALL_COLUMNS = YYOrgStruct.ALL_COLUMNS;

    public OrgStructDBTable() {
        // id is the column SQLite fills with NULL for an insert with no values; whether such an
        // insert gets past the check depends on YYOrgStruct.REQUIRED_COLUMNS.
        super(BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS, AUTHORITY, CONTENT_URI, REQUIRED_COLUMNS, "id");
    }

    /**
     * Returns the table name, a dot and the column.
     */
    public static String tableColumn(String columnName) {
        return BaseSqLiteOpenHelper.TABLE_NAME_STRUCTS + "." + columnName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_STRUCTS);
    }
}
