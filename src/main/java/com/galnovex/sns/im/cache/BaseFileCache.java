/*
 * Memory lives in an LruCache sized by byte count. The disk level is a folder from YMStorageUtil
 * that any disk access opens lazily; close releases it and a later access reopens it. Reads check
 * the two levels separately, so callers choose the order, and a disk hit is not copied into memory
 * here. Writes through addBufferToCache go to both levels, and every disk step runs under
 * diskLock.
 */
package com.galnovex.sns.im.cache;

import android.content.Context;
import android.util.LruCache;

import com.galnovex.sns.im.util.common.MD5Util;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte[] cache in two levels: memory (least recently used entries go first) and, unless turned
 * off, one file per key in a folder of the disk cache.
 */
public class BaseFileCache {

    public static class CacheParams {
        private final Context context;
        private final String uniqueName;
        /**
         * Only read when the folder is opened, so changing it after the first disk access has no
         * effect until close.
         */
        public boolean diskCacheEnabled = true;

        public CacheParams(Context context, String uniqueName) {
            this.context = context;
            this.uniqueName = uniqueName;
        }
    }

    private final CacheParams params;
    private final LruCache<String, byte[]> memCache;
    /**
     * Guards diskDir and all file reads, writes and deletes, so they run one at a time.
     */
    private final Object diskLock = new Object();
    private File diskDir;

    public BaseFileCache(CacheParams params) {
        this.params = params;
        // an eighth of the heap
        this.memCache = new LruCache<String, byte[]>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                return value.length;
            }
        };
    }

    /**
     * Opens the disk folder; does nothing when the disk cache is off.
     */
    public void initDiskCache() {
        synchronized (diskLock) {
            if (params.diskCacheEnabled && diskDir == null) {
                diskDir = YMStorageUtil.getCacheDir(params.context, params.uniqueName);
            }
        }
    }

    /**
     * Callers already hold diskLock; calling initDiskCache again inside it is allowed because Java
     * monitors are re-entrant. The file name is MD5Util.encodeByMD5 of the key, not the key
     * itself.
     */
    private File diskFile(String key) {
        initDiskCache();
        return diskDir == null ? null : new File(diskDir, MD5Util.encodeByMD5(key));
    }

    public byte[] getBufferFromMemCache(String key) {
        return memCache.get(key);
    }

    public void addBufferToMemCache(String key, byte[] data) {
        if (key != null && data != null) {
            memCache.put(key, data);
        }
    }

    public byte[] getBufferFromDiskCache(String key) {
        synchronized (diskLock) {
            File file = diskFile(key);
            if (file == null || !file.exists()) {
                return null;
            }
            try {
                InputStream in = new FileInputStream(file);
                try {
                    byte[] data = new byte[(int) file.length()];
                    int done = 0;
                    int read;
                    // read may return fewer bytes than asked, so the loop goes on until the array
                    // is full or the stream ends.
                    while (done < data.length && (read = in.read(data, done, data.length - done)) != -1) {
                        done += read;
                    }
                    return data;
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A failed read looks the same to the caller as a miss.
                return null;
            }
        }
    }

    /**
     * Puts the data into memory and, when the disk cache is on, onto disk.
     */
    public void addBufferToCache(String key, byte[] data) {
        if (key == null || data == null) {
            return;
        }
        // Memory is filled first, so the data is cached there even when the disk is off or the
        // write fails.
        addBufferToMemCache(key, data);
        synchronized (diskLock) {
            File file = diskFile(key);
            if (file == null) {
                return;
            }
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                // The partly written file is deleted so that a later disk read does not return
                // cut-off data.
                file.delete();
            }
        }
    }

    public void remove(String key) {
        memCache.remove(key);
        synchronized (diskLock) {
            File file = diskFile(key);
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Empties both levels.
     */
    public void clearCache() {
        memCache.evictAll();
        synchronized (diskLock) {
            initDiskCache();
            // With the disk cache off the folder stays null and only memory is cleared.
            File[] files = diskDir == null ? null : diskDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Every write already reaches the disk, so there is nothing left to flush.
     */
    public void flush() {
    }

    /**
     * Lets go of the disk folder; a later disk access opens it again.
     */
    public void close() {
        synchronized (diskLock) {
            diskDir = null;
        }
    }
}
