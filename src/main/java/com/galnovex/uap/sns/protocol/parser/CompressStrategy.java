/*
 * Choice of body compression among three values that carry no data.
 */
package com.galnovex.uap.sns.protocol.parser;

/**
 * How a packet body is compressed: not at all (plain JSON), as a zip archive or gzip.
 */
public enum CompressStrategy {
    none, zip, gzip
}
