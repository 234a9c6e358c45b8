/*
 * Serves content-URI requests against a SQLite table "user_tag" holding an autoincrement _id, a
 * user_tag text and a jid text. A UriMatcher maps ".../user_tag" to the whole table and
 * ".../user_tag/<number>" to a single row. In the row form, query, delete and update restrict to
 * that _id, while insert accepts only the whole-table form. Each operation opens the database
 * through BaseSqLiteOpenHelper's shared instance, using the context supplied by YYIMDBTable.
 * onCreate builds the table, getDbVersion reports 0 and onUpgrade does nothing.
 */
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

import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

public class UserTagDBTable extends YYIMDBTable {

	public static final String AUTHORITY = "com.galnovex.sns.im.provider.user.tag";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + "user_tag");

	/**
	 * Match codes returned by URI_MATCHER; each method switches on them, and any other URI falls
	 * to NO_MATCH and its default branch.
	 */
	private static final int USERS = 0;
	private static final int USER_ID = 1;
	private static final UriMatcher URI_MATCHER;

	/**
	 * Keys that insert demands in its values; a missing key fails the insert before the database
	 * is opened.
	 */
	public static final String[] REQUIRED_COLUMNS;
	static {

		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "user_tag", USERS);
		// The # wildcard matches only numeric segments, so path segment 1 in the USER_ID branches
		// is always digits.
		URI_MATCHER.addURI(AUTHORITY, "user_tag" + "/#", USER_ID);

		REQUIRED_COLUMNS = new String[] { "jid",
				"user_tag" };
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {
		case USERS:
			qb.setTables("user_tag");
			break;
		case USER_ID:
			qb.setTables("user_tag");
			qb.appendWhere("_id" + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// Get the database and run the query
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();
		// No group-by or having clause is used; projection, selection and sort order pass through
		// from the caller.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		if (c == null) {
			YYIMLogger.i("UserProvide.query: failed");
		} else {
			// Registers the cursor for change notifications on the requested URI through the
			// content resolver.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + "user_tag" + " (" + "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + "user_tag" + " TEXT, "
				+ "jid" + " TEXT" + ");");
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Only the whole-table URI is accepted, so a row URI such as .../user_tag/7 throws here.
		if (URI_MATCHER.match(uri) != USERS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		// The caller's values are copied, so the original ContentValues is left unchanged.
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();

		for (String colName : REQUIRED_COLUMNS) {
			// Only the presence of the key is checked, so a key mapped to null still passes.
			if (values.containsKey(colName) == false) {
				YYIMLogger.i("Missing column: " + colName);
				throw new IllegalArgumentException("Missing column: " + colName);
			}
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		// SQLiteDatabase.insert returns -1 on failure, which the next check turns into an
		// SQLException.
		long rowId = db.insert("user_tag", "jid", values);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}

		return ContentUris.withAppendedId(CONTENT_URI, rowId);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		int count;
		switch (URI_MATCHER.match(uri)) {
		case USERS:
			// With a null where clause, SQLiteDatabase.delete removes every row of the table.
			count = db.delete("user_tag", where, whereArgs);
			break;
		case USER_ID:
			String segment = uri.getPathSegments().get(1);
			// For example, segment 5 with where "jid=?" becomes "_id=5 AND (jid=?)", and whereArgs
			// still bind into the caller's part.
			if (TextUtils.isEmpty(where)) {
				where = "_id" + "=" + segment;
			} else {
				where = "_id" + "=" + segment + " AND (" + where + ")";
			}
			count = db.delete("user_tag", where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		switch (URI_MATCHER.match(uri)) {
		case USERS:
			SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
					.getWritableDatabase();
			count = db.update("user_tag", values, where, whereArgs);
			break;
		case USER_ID:
			db = BaseSqLiteOpenHelper.getInstance(getContext())
					.getWritableDatabase();
			String segment = uri.getPathSegments().get(1);
			// The segment is reparsed as a long before it is put into SQL. As in delete, the
			// caller's where clause is wrapped in parentheses and ANDed with the id restriction.
			segment = JUMPHelper.safeParseLong(segment) + "";
			count = db.update("user_tag", values,
					"_id" + "=" + segment
							+ (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")"),
					whereArgs);
			break;
		default:
			// Unknown URIs throw UnsupportedOperationException here, whereas query, insert and
			// delete throw IllegalArgumentException.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}

		return count;
	};

}
