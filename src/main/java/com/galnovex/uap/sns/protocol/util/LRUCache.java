/*
 * A size-bounded map built on LinkedHashMap's access order and its eldest-entry hook.
 */
package com.galnovex.uap.sns.protocol.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most {@code capacity} entries that drops the least recently used one when full.
 * JID keeps one instance shared by every thread, so reads and writes are synchronized.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V> {

    private final int capacity;

    public LRUCache(int capacity) {
        // The third argument turns on access order: each get moves its entry to the end, so the
        // head is always the least recently used.
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after every insertion; with capacity 2, a third put makes the size 3 and the
        // head entry is dropped.
        return size() > capacity;
    }

    /**
     * Locked like put because, in access order, a read relinks the entry and so changes the map.
     */
    @Override
    public synchronized V get(Object key) {
        return super.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return super.put(key, value);
    }
}
