/*
 * Base for table handlers that answer content-URI query, insert, update and delete calls and also
 * supply schema creation, upgrade and version hooks. Subclasses use getContext to reach the
 * database helper and the content resolver.
 */
package com.galnovex.sns.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.core.YYIMChat;

public abstract class YYIMDBTable {

	/**
	 * Returns the application context held by the YYIMChat singleton on every call, so it does not
	 * depend on the subclass's own lifecycle.
	 */
	public Context getContext(){
		return YYIMChat.getInstance().getAppContext();
	}
    public abstract Cursor query(Uri uri, String[] projection,
                                 String selection, String[] selectionArgs, String sortOrder);
    public abstract void onCreate(SQLiteDatabase db);
    public abstract int  getDbVersion();
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion);
    public abstract Uri insert(Uri uri, ContentValues values);
    public abstract int delete(Uri uri, String where, String[] whereArgs);
    public abstract int update(Uri uri, ContentValues values, String where, String[] whereArgs);
}
