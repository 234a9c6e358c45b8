/*
 * Reads typed column values from an Android Cursor by column name, falling back to a default when
 * the column is absent or the read throws, and rebuilds a table during a schema change. The
 * one-argument-shorter overloads supply an empty byte array, an empty string or zero as the
 * default.
 */
package com.galnovex.sns.im.util.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovex.sns.im.log.YYIMLogger;

public class YMDbUtil {

    private static final String TAG = "YMDbUtil";

    public static byte[] getBlob(Cursor c, String columnName) {
        return getBlob(c, columnName, new byte[0]);
    }

    /**
     * The default survives only when getColumnIndex finds no such column (a negative index) or the
     * cursor read throws, which is swallowed silently; any value the read returns, null included,
     * replaces it. The typed getters below follow the same pattern.
     */
    public static byte[] getBlob(Cursor c, String columnName, byte[] defaultValue) {
        byte[] blob = defaultValue;
        int columnIndex = c.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            try {
                blob = c.getBlob(columnIndex);
            } catch (Exception e) {
            }
        }
        return blob;
    }

    public static String getString(Cursor c, String columnName) {
        return getString(c, columnName, "");
    }

    public static String getString(Cursor c, String columnName, String defaultValue) {
        String value = defaultValue;
        int columnIndex = c.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            try {
                value = c.getString(columnIndex);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static short getShort(Cursor c, String columnName) {
        return getShort(c, columnName, (short) 0);
    }

    public static short getShort(Cursor c, String columnName, short defaultValue) {
        short value = defaultValue;
        int columnIndex = c.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            try {
                value = c.getShort(columnIndex);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static int getInt(Cursor c, String columnName) {
        return getInt(c, columnName, 0);
    }

    public static int getInt(Cursor c, String columnName, int defaultValue) {
        int value = defaultValue;
        int columnIndex = c.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            try {
                value = c.getInt(columnIndex);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static long getLong(Cursor c, String columnName) {
        return getLong(c, columnName, 0);
    }

    public static long getLong(Cursor c, String columnName, long defaultValue) {
        long value = defaultValue;
        int columnIndex = c.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            try {
                value = c.getLong(columnIndex);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static float getFloat(Cursor c, String columnName) {
        return getFloat(c, columnName, 0);
    }

    public static float getFloat(Cursor c, String columnName, float defaultValue) {
        float value = defaultValue;
        int columnIndex = c.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            try {
                value = c.getFloat(columnIndex);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static double getDouble(Cursor c, String columnName) {
        return getDouble(c, columnName, 0);
    }

    public static double getDouble(Cursor c, String columnName, double defaultValue) {
        double value = defaultValue;
        int columnIndex = c.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            try {
                value = c.getDouble(columnIndex);
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Migrates tableName to the schema in the create statement while keeping its rows: the old
     * table is renamed aside, the new one created, rows copied across, and the renamed table
     * dropped. commonColumn keeps its name in both tables, while oldExclusiveColumn's values land
     * in newExclusiveColumn.
     */
    public static void updateTable(SQLiteDatabase db, String tableName,
                                   String create, String commonColumn, String newExclusiveColumn,
                                   String oldExclusiveColumn) {
        try {
            // All steps share one transaction, so a failure at any point rolls back the rename too
            // and leaves the original table in place.
            db.beginTransaction();
            // The copy is named by appending a suffix, e.g. "msg" becomes "msgtemp_temptable".
            String cacheTableName = tableName + "temp_temptable";
            db.execSQL("alter table " + tableName + " rename to " + cacheTableName);
            db.execSQL("drop table if exists " + tableName);
            db.execSQL(create);
            String[] attibutes = {commonColumn, newExclusiveColumn};
            StringBuilder commonColumnString = new StringBuilder();
            commonColumnString.append(attibutes[0]).append(",").append(attibutes[1]);
            StringBuilder insertSql = new StringBuilder();
            // With tableName "msg", commonColumn "a,b", newExclusiveColumn "c" and
            // oldExclusiveColumn "d" this builds: insert into msg (a,b,c) select a,b,d from
            // msgtemptemp_temptable. commonColumn is inserted verbatim, so it may hold a
            // comma-separated list, and the new and old exclusive columns must match in position.
            insertSql.append("insert into ").append(tableName)
                    .append(" (" + commonColumnString + ") select ").append(commonColumn)
                    .append("," + oldExclusiveColumn + " from ").append(cacheTableName);
            db.execSQL(insertSql.toString());
            db.execSQL("drop table if exists " + cacheTableName);
            // Reached only when every statement above succeeded; otherwise the exception is only
            // logged and the caller gets no signal.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        } finally {
            // Runs on both paths, committing when marked successful and rolling back otherwise.
            db.endTransaction();
        }
    }
}
