/*
 * Decoder contract. It has byte overloads with or without a compression strategy and a split
 * header and body form. It also turns a body into text and reads a JSON form into a PacketList.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;

/**
 * Turns the bytes of a packet (header and body) back into a packet.
 */
public interface PacketDecoder {

    JumpPacket decode(byte[] packet);

    JumpPacket decode(byte[] packet, CompressStrategy compressStrategy);

    JumpPacket decode(byte[] headerBytes, byte[] bodyBytes, CompressStrategy compressStrategy);

    JumpPacket decode(byte[] headerBytes, byte[] bodyBytes);

    String decodeBody(byte[] bytes);

    PacketList decode(String json);
}
