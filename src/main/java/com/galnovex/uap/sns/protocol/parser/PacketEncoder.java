/*
 * Contract for turning a JumpPacket into bytes, optionally compressed; DefaultPacketEncoder sends
 * seq 0 from the overloads without a seq.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public interface PacketEncoder {

	byte[] encode(JumpPacket jumpPacket);

	byte[] encode(JumpPacket jumpPacket, CompressStrategy compressStrategy);

	/**
	 * @deprecated use {@link #encode(JumpPacket)}
	 */
	@Deprecated
	byte[] encode(int seq, JumpPacket jumpPacket);

	/**
	 * @deprecated use {@link #encode(JumpPacket, CompressStrategy)}
	 */
	@Deprecated
	byte[] encode(int seq, JumpPacket jumpPacket, CompressStrategy compressStrategy);
}
