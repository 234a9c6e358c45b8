/*
 * Wraps a blocking InputStream and turns it into decoded JumpPacket objects one at a time.
 * readPacketWithSize reads a fixed-size header and validates it, then takes the payload length
 * from it. It reads exactly that many more bytes through read and hands header and payload to the
 * default decoder together with the compression strategy. It also reports the packet's total size
 * on the wire, which callers pass on along with the packet.
 */
package com.galnovex.uap.sns.protocol;

import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.ParserFactory;
import com.galnovex.uap.sns.protocol.util.exception.InvalidJumpPacketException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads JumpPacket packets from an InputStream packet by packet:
 * a fixed-size header followed by the payload whose size the header gives.
 */
public class Jump {

    /**
     * Inputstream where jump protocol bytes are read from before they are parsed.<p>
     */
    private InputStream inputStream;

    /**
     * Passed to the decoder for every packet; the one-argument constructor leaves it null.
     */
    private CompressStrategy strategy;

    /**
     * Initial buffer size when reading; the buffer grows as bytes actually arrive.
     */
    private static final int READ_CHUNK_SIZE = 8192;

    public Jump(InputStream inputStream) {
        if (inputStream == null) {
            throw new IllegalArgumentException("Invalid Input Stream with resource NULL");
        }
        this.inputStream = inputStream;
    }

    public Jump(InputStream inputStream, CompressStrategy strategy) {
        if (inputStream == null) {
            throw new IllegalArgumentException("Invalid Input Stream with resource NULL");
        }
        this.inputStream = inputStream;
        this.strategy = strategy;
    }

    JumpPacketInfo readPacketWithSize() throws IOException, InvalidJumpPacketException {
        final byte[] header = read(Header.HEADER_SIZE);
        // When the header is not valid, up to 256 more bytes are read only so they can be shown in
        // the error message.
        if (!Header.isJumpHeader(header)) {
            final byte[] buffer = new byte[256];
            int c = inputStream.read(buffer);
            throw new InvalidJumpPacketException("Invalid bytes, read  " + c + " bytes, " + new String(header)
                    + new String(buffer));
        }
        int packetSize = Header.getPacketSize(header);
        if (packetSize < 0) {
            throw new InvalidJumpPacketException("Invalid packet size " + packetSize);
        }
        JumpPacket packet;
        // A zero-length payload needs its own decode path because read(0) returns null, not an
        // empty array.
        if (packetSize == 0) {
            packet = ParserFactory.getDefaultDecoder().decode(header, strategy);
        } else {
            byte[] payload = read(packetSize);
            packet = ParserFactory.getDefaultDecoder().decode(header, payload, strategy);
        }
        // The reported size counts both header and payload; for example, a 100-byte payload gives
        // 100 plus HEADER_SIZE.
        return new JumpPacketInfo(packetSize + Header.HEADER_SIZE, packet);
    }

    public JumpPacket readPacket() throws IOException, InvalidJumpPacketException {
        return readPacketWithSize().getPacket();
    }

    public byte[] read(int length) throws IOException {
        if (length == 0) {
            return null;
        }
        if (length < 0) {
            throw new IllegalArgumentException("Invalid length " + length);
        }
        // The buffer starts at the smaller of length and 8192 and doubles whenever it fills, but
        // never grows past length. For 20000 bytes it goes 8192, 16384, 20000, so the array
        // returned is always exactly length bytes.
        byte[] buffer = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int read = 0;
        int count;
        do {
            if (read == buffer.length) {
                buffer = Arrays.copyOf(buffer, (int) Math.min((long) length, (long) buffer.length * 2));
            }
            count = inputStream.read(buffer, read, buffer.length - read);
            // If the stream ends before length bytes arrive, EOFException is thrown, so a
            // truncated packet is never returned partly filled.
            if (count < 0) {
                throw new EOFException();
            }
            read += count;
        } while (read < length && count != -1);
        return buffer;

    }

    /**
     * Pairs a decoded packet with the number of bytes it took on the stream, header included.
     */
    class JumpPacketInfo {
        private int size;
        private JumpPacket packet;

        public JumpPacketInfo(int size, JumpPacket packet) {
            super();
            this.size = size;
            this.packet = packet;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public JumpPacket getPacket() {
            return packet;
        }

        public void setPacket(JumpPacket packet) {
            this.packet = packet;
        }

        @Override
        public String toString() {
            return "JumpPacketInfo [size=" + size + ", packet=" + packet + "]";
        }

    }

}
