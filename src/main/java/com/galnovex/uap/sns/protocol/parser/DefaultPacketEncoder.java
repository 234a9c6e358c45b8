/*
 * Turns a JumpPacket into wire bytes. The serializer for the packet produces the body, already
 * compressed by the given strategy, and a header built from the packet's opcode, the body length
 * and seq goes in front of it. The shorter overloads fill in seq 0 and no compression.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.OpcodeMapper;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.serialize.SerializerManager;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

public class DefaultPacketEncoder implements PacketEncoder {

	@Override
	public byte[] encode(JumpPacket packet) {
		return encode(0, packet);
	}

	@Override
	public byte[] encode(int seq, JumpPacket packet) {
		return encode(seq, packet, CompressStrategy.none);
	}

	@Override
	public byte[] encode(JumpPacket packet, CompressStrategy compressStrategy) {
		return encode(0, packet, compressStrategy);
	}

	/**
	 * encode jump packet, contains header
	 */
	@Override
	public byte[] encode(int seq, JumpPacket packet, CompressStrategy compressStrategy) {
		if (packet == null) {
			throw new IllegalArgumentException("packet can not be null.");
		}

		byte[] body = SerializerManager.getSerializer(packet).serialize(packet, compressStrategy);

		// A null body counts as length 0 in the header; bodies over 10000 bytes are only logged,
		// never refused.
		int len = body != null ? body.length : 0;
		if (len > 10000) {
			JumpLoggerFactory.getLogger()
					.warn("exlarge packet with size " + len + " and packet " + packet.getClass().getSimpleName());
		}

		byte[] opcode = OpcodeMapper.getOpCodeBytesByPacket(packet);
		byte[] header = Header.buildHeader(opcode, len, seq);

		return BytesUtil.arrayConcat(header, body);
	}
}
