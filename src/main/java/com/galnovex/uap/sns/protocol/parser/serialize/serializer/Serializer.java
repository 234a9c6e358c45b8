/*
 * Turns a packet into the bytes of its body: fastjson writes the packet's properties as JSON text,
 * which is then either encoded as UTF-8 or handed to CompressManager with the chosen strategy.
 */
package com.galnovex.uap.sns.protocol.parser.serialize.serializer;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.CompressStrategy;
import com.galnovex.uap.sns.protocol.parser.compress.CompressManager;

import java.nio.charset.Charset;

/**
 * Writes a packet's bean properties as a JSON body: UTF-8 text, or compressed with the strategy.
 */
public class Serializer {

    private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

    /**
     * One CompressManager per Serializer; since SerializerManager keeps a single Serializer, every
     * packet goes through this one.
     */
    private final CompressManager compressManager = new CompressManager();

    public byte[] serialize(JumpPacket packet, CompressStrategy compressStrategy) {
        String json = JSON.toJSONString(packet);
        // A null strategy counts as none, so a caller that sets no strategy gets plain UTF-8
        // bytes.
        if (compressStrategy == null || compressStrategy == CompressStrategy.none) {
            return json.getBytes(CHARSET_UTF8);
        }
        return compressManager.compress(compressStrategy, json);
    }
}
