/*
 * Parses a JSON body into an instance of one packet class using fastjson.
 */
package com.galnovex.uap.sns.protocol.parser.deserialize.deserializer;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;

/**
 * Reads the JSON body of one packet class.
 */
public class Deserializer {

    private final Class<? extends JumpPacket> packetClass;

    public Deserializer(Class<? extends JumpPacket> packetClass) {
        this.packetClass = packetClass;
    }

    /**
     * A packet whose bean properties come from the body; an empty body gives one with none set.
     */
    public JumpPacket deserialize(String body) {
        // null and "" become "{}", so the result is a packet with only default field values.
        return JSON.parseObject(body == null || body.isEmpty() ? "{}" : body, packetClass);
    }
}
