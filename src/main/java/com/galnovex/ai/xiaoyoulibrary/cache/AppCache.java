/*
 * Keeps one static map of string keys to any values, built lazily by getAppCache; reads return the
 * caller's default for an absent key, but a key stored with a null value returns null.
 */
package com.galnovex.ai.xiaoyoulibrary.cache;

import java.util.HashMap;

public class AppCache
{
    private static AppCache appCache;
    private HashMap<String, Object> mCache = new HashMap<>();

    public static AppCache getAppCache()
    {
        if (appCache == null)
        {
            appCache = new AppCache();
        }
        return appCache;
    }

    public Object getValue(String key, Object defaultValue)
    {
        // A cleared instance keeps a null map, so a stale reference returns defaults and drops
        // writes.
        if (mCache == null)
        {
            return defaultValue;
        }
        if (mCache.containsKey(key))
        {
            return mCache.get(key);
        }
        return defaultValue;
    }

    public void setValue(String key, Object value)
    {
        if (mCache != null)
        {
            mCache.put(key, value);
        }
    }

    public void clear()
    {
        if (mCache != null)
        {
            mCache.clear();
            mCache = null;
        }
        appCache = null;
    }
}
