/*
 * Stand-in for the APICloud host: the key-value store behind a page's localStorage, one map per
 * scope (null is the default scope), held in memory.
 */
package com.uzmap.pkg.uzcore.storage;

import java.util.HashMap;
import java.util.Map;

public class LocalStorageStore {

    private static LocalStorageStore instance;
    private final Map<String, Map<String, String>> scopes = new HashMap<>();

    public static synchronized LocalStorageStore getInstance() {
        if (instance == null) {
            instance = new LocalStorageStore();
        }
        return instance;
    }

    public synchronized void setItem(String scope, String key, String value) {
        Map<String, String> items = scopes.get(scope);
        if (items == null) {
            items = new HashMap<>();
            scopes.put(scope, items);
        }
        items.put(key, value);
    }

    public synchronized String getItem(String scope, String key) {
        Map<String, String> items = scopes.get(scope);
        return items == null ? null : items.get(key);
    }

    public synchronized void removeItem(String scope, String key) {
        Map<String, String> items = scopes.get(scope);
        if (items != null) {
            items.remove(key);
        }
    }

    public synchronized void clear(String scope) {
        scopes.remove(scope);
    }
}
