/*
 * Provides file helpers for suffixing a name, copying with both streams closed, and hashing a
 * file's content with the same hex encoding MD5Util uses. Each method works on the paths or File
 * objects it is given and keeps no state.
 */
package com.galnovex.sns.im.util.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * Puts a suffix before a file name's extension: ("a.jpg", "_thumb") gives "a_thumb.jpg"; a
     * name without extension gets the suffix at its end.
     */
    public static String appendFileName(String fileName, String suffix) {
        // Only the last dot counts: "a.b.jpg" with "_thumb" gives "a.b_thumb.jpg".
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return fileName + suffix;
        }
        return fileName.substring(0, dot) + suffix + fileName.substring(dot);
    }

    /**
     * Copies a file, creating the target's folder when missing and replacing an existing target.
     */
    public static void copyFile(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File dir = dest.getParentFile();
        // Only the missing folder chain is created. If creating it fails, the FileOutputStream
        // below throws instead.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The nested finally blocks close the output before the input. The input is still closed
        // when opening the output throws.
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 only at end of file. Only the bytes read in each pass are
                // written, so a short last chunk adds no stale buffer bytes.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * The MD5 of a file's content as 32 lower-case hex digits, or "" when it cannot be read.
     */
    public static String getFileMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return MD5Util.toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // An empty but readable file still yields 32 digits, so "" means only that the file
            // could not be read.
            return "";
        }
    }
}
