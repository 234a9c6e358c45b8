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

/**
 * 待办中心
 */
public class TodoCenterDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.todocenter";
    private static final UriMatcher URI_MATCHER;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/todo_center");
    private static final int TODO_CEMTERS = 0;
    private static final int TODO_CENTER_ID = 1;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "todo_center", TODO_CEMTERS);
        URI_MATCHER.addURI(AUTHORITY, "todo_center/#", TODO_CENTER_ID);
    }

    //所有列
    public static final String [] ALL_COLUMNS = new String[] {
            "appIconUrl",
            "appId",
            "appName",
            "businessKey",
            "content",
            "createTime",
            "deadline",
            "doneStatus",
            "todo_id",
            "url",
            "memId",
            "originMemId",
            "qzId",
            "title",
            "typeName",
            "readStatus",
            "updateTime",
            "innerType",
            "userId",
            "businessData"
    };

    // 必须列
    public static final String[] REQUIRED_COLUMNS = new String[]{"userId", "todo_id"};

    @Override
    public int getDbVersion() {
        return 0;
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + "todo_center" + " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                //待办图片链接
                "appIconUrl" + " TEXT, "+
                //appid
                "appId" + " TEXT, "+
                //appName
                "appName" + " TEXT, "+
                //业务key
                "businessKey" + " TEXT, "+
                //内容
                "content" + " TEXT, " +
                //创建时间
                "createTime" + " INTEGER, "+
                //截至时间
                "deadline" + " INTEGER, "+
                //是否完成
                "doneStatus" + " INTEGER, " +
                //待办
                "todo_id" + " INTEGER, "+
                //url
                "url" + " TEXT, " +
                //待办创建者的memId
                "memId" + " TEXT, " +
                //待办消息的memId
                "originMemId" + " TEXT, " +
                //业务数据
                "businessData" + " TEXT, "+
                //待办消息所属的群组id
                "qzId" + " TEXT, "+
                //待办消息title
                "title" + " TEXT, "+
                //待办消息typeName
                "typeName" + " TEXT, "+
                //待办消息update时间
                "updateTime" + " INTEGER, "+
                //待办消息是否已读
                "readStatus" + " INTEGER, "+
                //用户id
                "userId" + " TEXT, "+
                //待办类型
                "innerType" + " TEXT"+
                ");";
        db.execSQL(CREATE_TABLE);

        // create unique key for todo_id and userId
        String CREATE_INDEX = "CREATE UNIQUE INDEX " + "idx_todo_center_unique" + " ON "
                + "todo_center" + " (" + "todo_id" + ","+"userId"+");";
        db.execSQL(CREATE_INDEX);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case TODO_CEMTERS:
                sqLiteQueryBuilder.setTables("todo_center");
                break;
            case TODO_CENTER_ID:
                sqLiteQueryBuilder.setTables("todo_center");
                // The numeric id segment becomes _id=<id>, which the builder ANDs with the
                // caller's selection.
                sqLiteQueryBuilder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();
        // sortOrder is passed through, so without one the query has no ORDER BY.
        Cursor ret = sqLiteQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (ret == null) {
            YYIMLogger.i("todo center.query: failed");
        } else {
            ret.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the list URI can insert; row URIs are rejected as well as unknown ones.
        if (URI_MATCHER.match(uri) != TODO_CEMTERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        //获取需要插入的值
        ContentValues contentValues = values != null ? new ContentValues(values) : new ContentValues();
        //判断插入的数据是否包含有需要的列
        for (String column : REQUIRED_COLUMNS) {
            // Presence is all that is checked. A null values argument fails on userId first, while
            // a key mapped to null passes.
            if (!contentValues.containsKey(column)) {
                String error = "Missing column: " + column;
                YYIMLogger.i(error);
                throw new IllegalArgumentException(error);
            }
        }

        //获取数据库，并且插入数据
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        long rowId = db.insert("todo_center", "todo_id", contentValues);
        // rowId is -1 when SQLiteDatabase.insert fails, including on a unique-index clash, because
        // that call reports errors by return value.
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        //将插入数据的URI作为返回值返回
        return ContentUris.withAppendedId(CONTENT_URI, rowId);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case TODO_CEMTERS:
                // A null where removes every to-do row.
                count = db.delete("todo_center", where, whereArgs);
                break;
            case TODO_CENTER_ID:
                String rowId = uri.getPathSegments().get(1);
                count = db.delete("todo_center", "_id"
                                + "=" + rowId
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count;
        //根据uri匹配出要更新哪一张表
        switch (URI_MATCHER.match(uri)) {
            case TODO_CEMTERS:
                SQLiteDatabase db = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                count = db.update("todo_center", values, where, whereArgs);
                break;
            case TODO_CENTER_ID:
                String rowId = uri.getPathSegments().get(1);
                SQLiteDatabase db1 = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
                // The row id from the path selects the row. The caller's where clause is ANDed
                // inside parentheses so it can only narrow the single-row update.
                count = db1.update("todo_center", values
                        , "_id"
                                + "=" + JUMPHelper.safeParseLong(rowId)
                                + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;
            default:
                // Unknown URIs throw UnsupportedOperationException here, unlike the
                // IllegalArgumentException of the other methods.
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }

        return count;
    }
}
