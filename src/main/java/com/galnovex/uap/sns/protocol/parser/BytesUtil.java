/*
 * Static helpers that write and read big-endian ints, copy byte ranges, compare prefixes and join
 * arrays, for building and reading packet headers.
 */
package com.galnovex.uap.sns.protocol.parser;

/**
 * Byte array helpers for the packet header; ints are big-endian.
 */
public class BytesUtil {

    private BytesUtil() {
    }

    public static byte[] int2ByteArray(int value) {
        // Highest byte first: 0x01020304 gives {1, 2, 3, 4} and -1 gives four 0xFF bytes.
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    /**
     * The int in the four bytes from offset on.
     */
    public static int bytesArrayToInt(byte[] bytes, int offset) {
        // The & 0xff masks stop sign extension; without them byte 0x80 would become 0xFFFFFF80 and
        // spoil the high bits. {0, 0, 1, 0} at offset 0 gives 256, and offset + 3 must lie inside
        // the array.
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8
                | (bytes[offset + 3] & 0xff);
    }

    /**
     * Copies src into dest from index from to index to, both included.
     */
    public static void fillBytesWithArray(byte[] dest, int from, int to, byte[] src) {
        // Copies to - from + 1 bytes from the start of src, so from 4 to 7 copies src[0..3] into
        // dest[4..7]. If src is shorter or dest ends before to, arraycopy throws.
        System.arraycopy(src, 0, dest, from, to - from + 1);
    }

    /**
     * Whether the first length bytes of bytes are those of part.
     */
    public static boolean arrayPartEquals(byte[] bytes, byte[] part, int length) {
        // Either array shorter than length gives false instead of an index error; a length of 0
        // gives true.
        if (bytes.length < length || part.length < length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (bytes[i] != part[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * first followed by second; a null second adds nothing.
     */
    public static byte[] arrayConcat(byte[] first, byte[] second) {
        // first is read without a null check, so it must not be null.
        int secondLength = second == null ? 0 : second.length;
        byte[] result = new byte[first.length + secondLength];
        System.arraycopy(first, 0, result, 0, first.length);
        if (secondLength > 0) {
            System.arraycopy(second, 0, result, first.length, secondLength);
        }
        return result;
    }
}
