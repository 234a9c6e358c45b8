/*
 * Maps a file_http row in both directions: the cursor constructor reads ID, STATE and MD5 by name,
 * and toContentValues returns the same three columns for FileHttpDBTable.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The upload state of a file as a row of the file_http table: ID is the upload's id (uuid), STATE
 * 1 failed, 2 under way, 3 done, MD5 the file's digest.
 */
public class YYFileHttpEntity {

    private String uuid;
    private int state;
    private String md5;

    /**
     * The cursor must be on a row that includes all three columns, or getColumnIndexOrThrow
     * throws.
     */
    public YYFileHttpEntity(Cursor cursor) {
        uuid = cursor.getString(cursor.getColumnIndexOrThrow("ID"));
        state = cursor.getInt(cursor.getColumnIndexOrThrow("STATE"));
        md5 = cursor.getString(cursor.getColumnIndexOrThrow("MD5"));
    }

    public String getUuid() {
        return uuid;
    }

    public int getState() {
        return state;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * ID is always a key here, so these values pass FileHttpDBTable's only required-column check.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", uuid);
        values.put("STATE", state);
        values.put("MD5", md5);
        return values;
    }
}
