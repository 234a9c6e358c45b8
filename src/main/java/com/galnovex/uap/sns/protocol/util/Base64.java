/*
 * Turns Base64 text into bytes with the Android decoder in its default mode.
 */
package com.galnovex.uap.sns.protocol.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of the opcodes in REST packet lists.
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String text) throws UnsupportedEncodingException {
        // Base64 characters all fit in US-ASCII, which every Java platform supports; a null text
        // throws NullPointerException here.
        return android.util.Base64.decode(text.getBytes("US-ASCII"), android.util.Base64.DEFAULT);
    }
}
