/*
 * Hashes strings with MD5 and hex-encodes digests. toHex is package-private so that FileUtils
 * encodes file hashes the same way.
 */
package com.galnovex.sns.im.util.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String encodeByMD5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign: byte 0xAB (-85) shifted right by 4 gives -6, and masking
            // gives 0xA, so the pair is "ab". forDigit returns lower-case letters.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
