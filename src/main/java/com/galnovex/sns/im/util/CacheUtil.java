/*
 * Persists Serializable values as files in one cache subfolder. fileOf hashes the key with MD5 to
 * get a safe file name, put writes through a temporary file, and getAsObject deserializes the file
 * back. Failures never throw: a failed write removes the entry and a failed read returns null.
 */
package com.galnovex.sns.im.util;

import android.content.Context;

import com.galnovex.sns.im.util.common.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small object cache: each value is serialized into a file of the app's cache folder, named
 * after its key.
 */
public class CacheUtil {

    private final File dir;

    private CacheUtil(File dir) {
        this.dir = dir;
    }

    public static CacheUtil newInstance(Context context) {
        // The folder lives under the app's cache dir, which Android may clear, so any entry can
        // vanish and callers must handle null.
        File dir = new File(context.getCacheDir(), "yyim_object_cache");
        dir.mkdirs();
        return new CacheUtil(dir);
    }

    private File fileOf(String key) {
        return new File(dir, MD5Util.encodeByMD5(key));
    }

    /**
     * Stores the value under the key, replacing what was there; a value that cannot be written
     * leaves no entry. The value is written aside and then moved in, so a reader on another
     * thread gets the old value or the new one, never a half-written file.
     */
    public void put(String key, Serializable value) {
        File file = fileOf(key);
        File part = null;
        try {
            // The temp file is made in the same folder, so renameTo moves it within one file
            // system.
            part = File.createTempFile(file.getName(), ".part", dir);
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(part));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
            if (!part.renameTo(file)) {
                throw new IOException("not moved in: " + file);
            }
        } catch (Exception e) {
            if (part != null) {
                part.delete();
            }
            file.delete();
        }
    }

    /**
     * The value stored under the key, or null when there is none or it cannot be read.
     */
    public Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // The caller must cast the result; if the class has changed since the write,
                // readObject fails and the method returns null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
