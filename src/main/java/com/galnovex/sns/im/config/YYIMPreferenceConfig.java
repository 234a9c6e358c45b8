/*
 * Every getter and setter looks the preference file up anew through YYIMChat, so the chat SDK must
 * hold an application context before any setting is read or written. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background.
 */
package com.galnovex.sns.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * The store every YYIMSettings key goes through: the SharedPreferences of YYIMChat's application
 * context. It seeds nothing; a key that was never set reads as the default its caller passes.
 */
public class YYIMPreferenceConfig {

    private static final String PREFERENCE_NAME = "yyim_preference";

    private static final YYIMPreferenceConfig instance = new YYIMPreferenceConfig();

    /**
     * Package-private. Instances hold no state, so any of them reads the same file.
     */
    YYIMPreferenceConfig() {
    }

    public static YYIMPreferenceConfig getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return YYIMChat.getInstance().getAppContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        // Reading a key stored under a different type throws ClassCastException, so each key must
        // always go through the same type of getter and setter.
        return getPreferences().getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void setString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void setInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }
}
