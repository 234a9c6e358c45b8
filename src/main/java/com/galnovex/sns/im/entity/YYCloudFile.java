/*
 * Maps a cloud_file row in both directions. The Cursor constructor reads every column by name, and
 * toContentValue writes all twelve back under the same constants, for use with CloudFileDBTable.
 * The only getters are for id, parent folder id and parent owner, which are the three columns
 * CloudFileDBTable requires on insert.
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A file or folder of the cloud disk as a row of the cloud_file table; the constants are its
 * column names.
 */
public class YYCloudFile {

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String SIZE = "size";
    public static final String CREATOR = "creator";
    public static final String DOWNLOADCOUNTS = "download_counts";
    public static final String CREATORDATE = "creator_date";
    public static final String PARENTDIRID = "parent_dir_id";
    public static final String PARENT_OWNER = "parent_owner";
    /**
     * Where the file was downloaded to; an update of the row leaves it as it is.
     */
    public static final String LOCAL_PATH = "local_path";
    public static final String UUID = "uuid";
    public static final String MODIFY_DATE = "modify_date";
    /**
     * 0 for a folder.
     */
    public static final String ISDIR = "is_dir";

    private String id;
    private String name;
    private long size;
    private String creator;
    private int downloadCounts;
    private long creatorDate;
    private String parentDirId;
    private String parentOwner;
    private String localPath;
    private String uuid;
    private long modifyDate;
    /**
     * Kept as the stored int, not a boolean; ISDIR notes which value marks a folder.
     */
    private int isDir;

    /**
     * The cursor must be positioned on a row whose projection includes all twelve columns;
     * getColumnIndexOrThrow throws IllegalArgumentException if any one is missing.
     */
    public YYCloudFile(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndexOrThrow(ID));
        name = cursor.getString(cursor.getColumnIndexOrThrow(NAME));
        size = cursor.getLong(cursor.getColumnIndexOrThrow(SIZE));
        creator = cursor.getString(cursor.getColumnIndexOrThrow(CREATOR));
        downloadCounts = cursor.getInt(cursor.getColumnIndexOrThrow(DOWNLOADCOUNTS));
        creatorDate = cursor.getLong(cursor.getColumnIndexOrThrow(CREATORDATE));
        parentDirId = cursor.getString(cursor.getColumnIndexOrThrow(PARENTDIRID));
        parentOwner = cursor.getString(cursor.getColumnIndexOrThrow(PARENT_OWNER));
        localPath = cursor.getString(cursor.getColumnIndexOrThrow(LOCAL_PATH));
        uuid = cursor.getString(cursor.getColumnIndexOrThrow(UUID));
        modifyDate = cursor.getLong(cursor.getColumnIndexOrThrow(MODIFY_DATE));
        isDir = cursor.getInt(cursor.getColumnIndexOrThrow(ISDIR));
    }

    public String getId() {
        return id;
    }

    public String getParentDirId() {
        return parentDirId;
    }

    public String getParentOwner() {
        return parentOwner;
    }

    /**
     * Puts a value under every constant, which covers CloudFileDBTable.ALL_COLUMNS, so a row read
     * through the cursor constructor and written back keeps every column it was read with.
     */
    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(NAME, name);
        values.put(SIZE, size);
        values.put(CREATOR, creator);
        values.put(DOWNLOADCOUNTS, downloadCounts);
        values.put(CREATORDATE, creatorDate);
        values.put(PARENTDIRID, parentDirId);
        values.put(PARENT_OWNER, parentOwner);
        values.put(LOCAL_PATH, localPath);
        values.put(UUID, uuid);
        values.put(MODIFY_DATE, modifyDate);
        values.put(ISDIR, isDir);
        return values;
    }
}
