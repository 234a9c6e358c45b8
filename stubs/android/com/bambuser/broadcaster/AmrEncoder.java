/* Stand-in for Bambuser's AMR-NB encoder (native, not on Maven Central). It does not compress
   speech: for each 20 ms of 8 kHz 16-bit PCM (320 bytes) it writes one AMR "no data" frame, a
   one-byte frame header of type 15, so the recorder's file stays a well-formed AMR file of that
   length that plays as silence. */
package com.bambuser.broadcaster;

public class AmrEncoder {

    /** Frame header: frame type 15 (no data), quality bit set. */
    private static final byte NO_DATA_FRAME = (byte) 0x7C;
    private static final int PCM_FRAME_BYTES = 320;

    /** Encodes len bytes of PCM from in[off]; returns how many bytes it wrote to out[outOff]. */
    public int encode(byte[] in, int off, int len, byte[] out, int outOff) {
        int frames = len / PCM_FRAME_BYTES;
        for (int i = 0; i < frames; i++) {
            out[outOff + i] = NO_DATA_FRAME;
        }
        return frames;
    }
}
