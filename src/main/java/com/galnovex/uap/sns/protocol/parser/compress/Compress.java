/*
 * Two-way contract between a body string and its compressed bytes.
 */
package com.galnovex.uap.sns.protocol.parser.compress;

/**
 * Compresses a body text into bytes and back.
 */
public interface Compress {

    byte[] compress(String body);

    String deCompress(byte[] bodyBytes);
}
