/*
 * Carries one organisation-tree row between a database cursor and ContentValues. The constructor
 * reads every column in ALL_COLUMNS by name, and toContentValues writes the same columns back. A
 * row that is read and then written again therefore keeps its values, with the two booleans stored
 * as the strings "true" and "false".
 */
package com.galnovex.sns.im.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A node of the organisation tree (a department or a user) as a row of the structs table, kept
 * per current user (user_id, a full id). is_user and is_leaf hold "true" or "false".
 */
public class YYOrgStruct {

    /**
     * These two columns together name a row, because the same node is kept once for each current
     * user.
     */
    public static final String[] REQUIRED_COLUMNS = {"id", "user_id"};
    public static final String[] ALL_COLUMNS = {"user_id", "id", "name", "is_user", "pid", "photo", "email", "is_leaf"};

    private String userId;
    private String id;
    private String name;
    private boolean isUser;
    private String pid;
    private String photo;
    private String email;
    private boolean isLeaf;

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the cursor
     * must have been queried with every column in ALL_COLUMNS.
     */
    public YYOrgStruct(Cursor cursor) {
        userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
        id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
        name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        // parseBoolean gives true only for "true", in any case; null, "" or "1" all give false.
        isUser = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_user")));
        pid = cursor.getString(cursor.getColumnIndexOrThrow("pid"));
        photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
        email = cursor.getString(cursor.getColumnIndexOrThrow("email"));
        isLeaf = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndexOrThrow("is_leaf")));
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("id", id);
        values.put("name", name);
        // String.valueOf writes "true" or "false", which is the form the cursor constructor parses
        // back.
        values.put("is_user", String.valueOf(isUser));
        values.put("pid", pid);
        values.put("photo", photo);
        values.put("email", email);
        values.put("is_leaf", String.valueOf(isLeaf));
        return values;
    }
}
