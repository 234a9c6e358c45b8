/*
 * Gives web page scripts a localStorage-like object. A single shared bridge returns itself from
 * localStorage(). Its item methods pass through to the shared LocalStorageStore, which is fetched
 * on first use. clickEffect plays a shared click effect.
 */
package com.uzmap.pkg.uzcore.uzmodule.storage;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.deepe.core.text.TextUtil;
import com.deepe.ui.effect.ClickEffectPlayer;
import com.uzmap.pkg.uzcore.JsBridgeObject;
import com.uzmap.pkg.uzcore.storage.LocalStorageStore;

/**
 * localStorage cache for webview javascriptinterface
 */

public class LocalStorageBridge implements JsBridgeObject {

    /**
     * getInstance creates this on its first call. Later calls return the same object and ignore
     * their context.
     */
    private static LocalStorageBridge instance;
    private Context appContext;

    private LocalStorageStore storage;
    private ClickEffectPlayer effectHelper;

    private LocalStorageBridge(Context context) {
        // Keeping only the application context stops the shared instance from holding on to the
        // caller's activity.
        appContext = context.getApplicationContext();
    }

    public static LocalStorageBridge getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorageBridge(context);
        }
        return instance;
    }

    /**
     * The store and the effect player are fetched lazily, on the first call that needs each.
     */
    private void initStorage() {
        if (storage == null) {
            storage = LocalStorageStore.getInstance();
        }
    }

    private void initEffect() {
        if (effectHelper == null) {
            effectHelper = ClickEffectPlayer.getInstance(appContext);
        }
    }

    @JavascriptInterface
    public Object localStorage() {
        return this;
    }

    @Override
    public String toString() {
        return "undefine";
    }

    @JavascriptInterface
    public void setItem(String key, String value) {
        // Only writes ignore an empty key. getItem, removeItem and clear pass any key straight to
        // the store.
        if (TextUtil.isEmpty(key)) {
            return;
        }
        initStorage();
        storage.setItem(null, key, value);
    }


    @JavascriptInterface
    public String getItem(String key) {
        initStorage();
        return storage.getItem(null, key);
    }


    @JavascriptInterface
    public void removeItem(String key) {
        initStorage();
        storage.removeItem(null, key);
    }


    @JavascriptInterface
    public void clear() {
        initStorage();
        storage.clear(null);

    }


    @JavascriptInterface
    public void clickEffect(String js) {
        initEffect();
        effectHelper.play();
    }
}
