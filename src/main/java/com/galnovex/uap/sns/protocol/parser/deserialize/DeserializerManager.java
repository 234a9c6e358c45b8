/*
 * Singleton that looks up an opcode's packet class through OpcodeMapper and wraps it in a
 * Deserializer.
 */
package com.galnovex.uap.sns.protocol.parser.deserialize;

import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;

/**
 * Finds the deserializer of an opcode, for the packet class OpcodeMapper gives it.
 */
public class DeserializerManager {

    /**
     * Created eagerly when the class loads.
     */
    private static final DeserializerManager instance = new DeserializerManager();

    private DeserializerManager() {
    }

    public static DeserializerManager getInstance() {
        return instance;
    }

    /**
     * Null for an opcode without a packet class.
     */
    public Deserializer getDeserializer(Header.OpCode opcode) {
        Class<? extends JumpPacket> packetClass = OpcodeMapper.getPacketClass(opcode);
        // A new Deserializer per call, not a cached one; callers must check for null before using
        // it.
        return packetClass == null ? null : new Deserializer(packetClass);
    }
}
