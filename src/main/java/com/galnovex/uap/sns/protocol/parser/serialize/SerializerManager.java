/*
 * Hands out one shared Serializer for every packet; the packet argument never changes the choice,
 * so all callers share that instance.
 */
package com.galnovex.uap.sns.protocol.parser.serialize;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.serialize.serializer.Serializer;

/**
 * Finds the serializer of a packet; every packet is written the same way.
 */
public class SerializerManager {

    private static final Serializer serializer = new Serializer();

    /**
     * Private so the class is used only through its static lookup.
     */
    private SerializerManager() {
    }

    public static Serializer getSerializer(JumpPacket packet) {
        return serializer;
    }
}
