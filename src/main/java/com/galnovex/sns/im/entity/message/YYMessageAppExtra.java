/*
 * Records the app that a message is associated with, namely its key, name and icon, for the
 * current user with a timestamp, as a database row. One constructor reads a cursor row and reduces
 * the user id to bare form. The other builds a new record stamped with the session user and the
 * current time. toContentValue writes the fields back and expands the user id to full form.
 */
package com.galnovex.sns.im.entity.message;

import android.content.ContentValues;
import android.database.Cursor;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.BaseEntity;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

/**
 * <p>
 * 〈消息关联的应用信息〉
 * <p>
 */
public class YYMessageAppExtra extends BaseEntity {

    /**
     * Column names shared by the cursor constructor and toContentValue. The column is "appKey"
     * while the field is appkey.
     */
    public static final String USER_ID = "userId";
    public static final String TS = "ts";
    public static final String APP_KEY = "appKey";
    public static final String APP_NAME = "appName";
    public static final String APP_ICON = "appIcon";

    private String userId;
    private long ts;
    private String appkey;
    private String appName;
    private String appIcon;


    /**
     * Missing columns are filled through the YMDbUtil helpers. The user id is stored full and kept
     * bare in memory.
     */
    public YYMessageAppExtra(Cursor cursor) {
        this.appkey = YMDbUtil.getString(cursor, APP_KEY);
        this.appName = YMDbUtil.getString(cursor, APP_NAME);
        this.appIcon = YMDbUtil.getString(cursor, APP_ICON);
        this.userId = JUMPHelper.getBareId(YMDbUtil.getString(cursor, USER_ID));
        this.ts = YMDbUtil.getLong(cursor,TS);
    }

    public YYMessageAppExtra(String appName, String appIcon, String appkey) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.appkey = appkey;
        // Stamps the record with the session user and the current time in milliseconds since the
        // epoch, so each new instance gets a fresh ts.
        this.userId = YYIMSessionManager.getInstance().getUserId();
        this.ts = System.currentTimeMillis();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public ContentValues toContentValue() {
        ContentValues values = new ContentValues();
        values.put(APP_KEY, getAppkey());
        values.put(APP_ICON, getAppIcon());
        values.put(APP_NAME, getAppName());
        // The in-memory bare user id is expanded to a full id for storage, matching the conversion
        // made in the cursor constructor.
        values.put(USER_ID, JUMPHelper.getFullId(getUserId()));
        values.put(TS, getTs());
        return values;
    }
}
