/*
 * Serves the pubaccout_tag table through content-provider style calls, where each row links a tag
 * text to an account_id and a user_id. A URI matches either the whole table or one row by numeric
 * _id. query, insert, update and delete turn that match into SQL on the database from
 * BaseSqLiteOpenHelper. Insert accepts only the table URI and returns a row URI built from
 * CONTENT_URI, which the other three methods accept.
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

public class PubAccountTagDBTable extends YYIMDBTable {

	public static final String AUTHORITY = "com.galnovex.sns.im.provider.pubaccount.tag";

	/**
	 * Table URI. Appending a numeric id gives the single-row form matched as PUBACCOUNT_ID, e.g.
	 * .../pubaccout_tag/12.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/pubaccout_tag");

	private static final int PUBACCOUNTS = 0;

	private static final int PUBACCOUNT_ID = 1;

	private static final UriMatcher URI_MATCHER;

	/**
	 * insert rejects a values set lacking any of these keys. A key present with a null value still
	 * passes, since only containsKey is checked.
	 */
	public static final String[] REQUIRED_COLUMNS = { "user_id",
			"pubaccount_tag", "account_id", };

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		URI_MATCHER.addURI(AUTHORITY, "pubaccout_tag", PUBACCOUNTS);
		// The # wildcard matches only a numeric segment, so the id segment read in the
		// PUBACCOUNT_ID branches is digits. Any other path gets NO_MATCH and the methods throw.
		URI_MATCHER.addURI(AUTHORITY, "pubaccout_tag/#", PUBACCOUNT_ID);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String where;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (URI_MATCHER.match(uri)) {

		case PUBACCOUNTS:
			qb.setTables("pubaccout_tag");
			break;
		case PUBACCOUNT_ID:
			qb.setTables("pubaccout_tag");
			where = "_id=" + uri.getPathSegments().get(1);
			qb.appendWhere(where);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();

		Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		// A null cursor is only logged and returned. Otherwise the cursor is tied to the request
		// URI so change notifications sent for it reach the cursor's observers.
		if (ret == null) {
			YYIMLogger.i("UserProvide.query: failed");
		} else {
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return ret;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ "pubaccout_tag"
				+ " ("
				+ "_id"
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "pubaccount_tag" + " TEXT, "
				+ "account_id" + " TEXT, "
				+ "user_id" + " TEXT" + ")"
				+ ";");

	}

	@Override
	public int getDbVersion() {
		return 0;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int _oldVersion, int _newVersion) {

	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		if (URI_MATCHER.match(uri) != PUBACCOUNTS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		// The caller's values are copied before checking and inserting. Null becomes an empty set,
		// which then fails the required-column check on user_id.
		ContentValues values = (initialValues != null) ? new ContentValues(
				initialValues) : new ContentValues();

		for (String colName : REQUIRED_COLUMNS) {
			if (values.containsKey(colName) == false) {
				YYIMLogger.i("Missing column: " + colName);
				throw new IllegalArgumentException("Missing column: "
						+ colName);
			}
		}

		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		String userJid = "user_id";
		// user_id is the null-column hack argument of SQLiteDatabase.insert. A failed insert
		// returns -1, which is turned into the SQLException below rather than a row URI.
		long rowId = db.insert("pubaccout_tag", userJid, values);
		if (rowId >= 0) {
			return ContentUris.withAppendedId(CONTENT_URI, rowId);
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		int count;
		switch (URI_MATCHER.match(uri)) {

		case PUBACCOUNTS:
			count = db.delete("pubaccout_tag", where, whereArgs);
			break;

		case PUBACCOUNT_ID:
			String segment = uri.getPathSegments().get(1);

			// Wrapping the caller's clause in parentheses keeps an OR inside it from widening the
			// delete past the id, e.g. _id=4 AND (user_id=? OR account_id=?).
			if (TextUtils.isEmpty(where)) {
				where = "_id=" + segment;
			} else {
				where = "_id=" + segment + " AND (" + where + ")";
			}

			count = db.delete("pubaccout_tag", where, whereArgs);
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
		String segment;
		SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		switch (URI_MATCHER.match(uri)) {

		case PUBACCOUNTS:
			count = db.update("pubaccout_tag", values, where, whereArgs);
			break;
		case PUBACCOUNT_ID:
			// Here the id segment goes through JUMPHelper.safeParseLong before it is put into the
			// clause, and the caller's clause is ANDed in parentheses as in delete.
			segment = uri.getPathSegments().get(1);
			where = "_id=" + JUMPHelper.safeParseLong(segment)
					+ (TextUtils.isEmpty(where) ? "" : " AND (" + where + ")");

			count = db.update("pubaccout_tag", values, where, whereArgs);
			break;
		default:
			// Unmatched URIs raise UnsupportedOperationException here, while insert, delete and
			// query raise IllegalArgumentException.
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}

		return count;
	}
}
