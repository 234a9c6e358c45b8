/*
 * Eagerly created singleton that records the application context, guards one-time SDK setup, and
 * lazily builds a disk-backed cache and a memory-only cache from that context. init should run
 * before the cache getters, because they read appContext and would otherwise pass null to the
 * cache params.
 */
package com.galnovex.sns.im.core;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.galnovex.sns.im.cache.BaseFileCache;
import com.galnovex.sns.im.exception.YYIMIllegalAppStateException;
import com.galnovex.sns.im.log.YYIMLogger;

public class YYIMChat {
    private static final String TAG = "YYIMChat";

    /**
     * Static so it can be set before init, and read only by isAllowAutoLogin.
     */
    private static boolean isAutoLogin = true;

    private static YYIMChat instance = new YYIMChat();
    protected BaseFileCache fileCache;
    protected BaseFileCache memCache;

    private Context appContext;
    private boolean sdkInited;

    private YYIMChat() {
        sdkInited = false;
    }

    public static synchronized YYIMChat getInstance() {
        return instance;
    }

    public static void setAutoLogin(boolean isAutoLogin) {
        YYIMChat.isAutoLogin = isAutoLogin;
    }

    public void init(Context context) {

        if (context == null) {
            throw new YYIMIllegalAppStateException("the context must not be null");
        }
        // Stored before the inited check, so a repeated init still replaces the context with the
        // latest caller's application context.
        appContext = context.getApplicationContext();
        if (isSdkInited()) {
            YYIMLogger.d(TAG, "galnovex im already inited");
            return;
        }

        YYIMLogger.d(TAG, "galnovex im init in process:" + Process.myPid());
        sdkInited = true;
    }


    public static boolean isAllowAutoLogin() {
        // Auto login needs all three: the static flag, a prior successful login, and a non-empty
        // current user id.
        return isAutoLogin && JUMPManager.getInstance().ifEverLoginSuccess() && !TextUtils
                .isEmpty(YYIMSessionManager.getInstance().getUserId());
    }
    public boolean isSdkInited() {
        return sdkInited;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void configLogger(int level,boolean isLogDebug, boolean isWrite2Console, boolean isWrite2SDCard) {
        YYIMLogger.config(level,isLogDebug, isWrite2Console, isWrite2SDCard);
    }

    public BaseFileCache getFileCache() {
        // Built on first use unless setFileCache already supplied one, and the same instance is
        // returned afterwards.
        if (fileCache == null) {
            BaseFileCache.CacheParams diskCacheParams = new BaseFileCache.CacheParams(appContext, "DiskCache");
            setFileCache(new BaseFileCache(diskCacheParams));
        }
        return fileCache;
    }

    public BaseFileCache getMemCache() {
        if (memCache == null) {
            BaseFileCache.CacheParams diskCacheParams = new BaseFileCache.CacheParams(appContext, "DiskCache");
            // Uses the same params name as the file cache but turns the disk layer off, so this
            // cache lives only in memory.
            diskCacheParams.diskCacheEnabled = false;
            setMemCache(new BaseFileCache(diskCacheParams));
        }
        return memCache;
    }

    public void setFileCache(BaseFileCache fileCache) {
        this.fileCache = fileCache;
    }

    public void setMemCache(BaseFileCache memCache) {
        this.memCache = memCache;
    }

    public static String getSdkversion() {
        return "android-v2.8";
    }
}
