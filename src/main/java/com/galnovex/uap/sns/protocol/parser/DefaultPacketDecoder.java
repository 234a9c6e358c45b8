/*
 * Turns wire bytes into JumpPacket objects. The opcode is read from the header, and the body's
 * compression is either given by the caller or taken from the body's leading bytes. The body is
 * then inflated to a UTF-8 string, and a Deserializer chosen by opcode builds the packet. Every
 * byte-level entry point ends in decodePacket and then decode(opcode, body). A JSON packet list
 * goes straight to that last step and uses its bodies as given.
 */
package com.galnovex.uap.sns.protocol.parser;

import com.alibaba.fastjson.JSON;
import com.galnovex.uap.sns.protocol.packet.Header;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.parser.compress.CompressManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.DeserializerManager;
import com.galnovex.uap.sns.protocol.parser.deserialize.deserializer.Deserializer;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntities;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntity;
import com.galnovex.uap.sns.protocol.parser.rest.entity.PacketList;
import com.galnovex.uap.sns.protocol.util.Base64;
import com.galnovex.uap.sns.protocol.util.logger.JumpLogger;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class DefaultPacketDecoder implements PacketDecoder {

	/**
	 * A body whose first byte is '{' counts as uncompressed text; this test runs before the zip
	 * header, which runs before the gzip header.
	 */
	private final static byte none_compress_header = '{';
	private final static byte[] zip_header = new byte[] { 0x50, 0x4b, 0x03, 0x04 };
	private final static byte[] gzip_header = new byte[] { 0x1f, (byte) 0x8b };

	private JumpLogger logger = JumpLoggerFactory.getLogger();
	private CompressManager compressManager = new CompressManager();

	@Override
	public JumpPacket decode(byte[] packet) {
		// Splits the packet and takes the sniffing overload; unlike decode(packet, strategy), this
		// path never compares the header's size field with the body length.
		byte[] hdBytes = Header.getHeaderBytes(packet);
		byte[] bdBytes = Header.getBodyBytes(packet);
		return decode(hdBytes, bdBytes);
	}

	@Override
	public JumpPacket decode(byte[] packet, CompressStrategy compressStrategy) {
		// The body length is everything after the fixed header; an unknown opcode gives null,
		// while a size mismatch throws.
		Header.OpCode opcode = validatePacket(packet, packet.length - Header.HEADER_SIZE);
		if (opcode == null) {
			return null;
		}

		byte[] bodyBytes = Header.getBodyBytes(packet);

		return decodePacket(opcode, bodyBytes, compressStrategy);
	}

	@Override
	public JumpPacket decode(byte[] headerBytes, byte[] bodyBytes, CompressStrategy compressStrategy) {
		Header.OpCode opcode = Header.getOpcodeFromPacket(headerBytes);
		if (opcode == null) {
			return null;
		}

		return decodePacket(opcode, bodyBytes, compressStrategy);
	}

	private JumpPacket decodePacket(Header.OpCode opcode, byte[] bodyBytes, CompressStrategy compressStrategy) {
		String body = null;
		// A null or empty body skips decompression, and the deserializer then receives a null
		// body.
		if (bodyBytes != null && bodyBytes.length != 0) {
			// Only a missing or none strategy is re-checked. A '{' body is decoded as UTF-8 at
			// once, and anything else is sniffed, e.g. none with a body starting 0x1f 0x8b becomes
			// gzip. An explicit zip or gzip strategy is used as given.
			if (compressStrategy == null || CompressStrategy.none.equals(compressStrategy)) {
				if (bodyBytes[0] != none_compress_header) {
					compressStrategy = judgeCompressStrategyByBody(bodyBytes);
				} else {
					return decode(opcode, new String(bodyBytes, Charset.forName("UTF-8")));
				}
			}
			body = compressManager.deCompress(compressStrategy, bodyBytes);
		}

		return decode(opcode, body);
	}

	@Override
	public JumpPacket decode(byte[] headerBytes, byte[] bodyBytes) {
		// A sniffed zip or gzip strategy is not none, so decodePacket keeps it without sniffing
		// again.
		CompressStrategy compressStrategy = CompressStrategy.none;
		if (bodyBytes != null && bodyBytes.length > 0 && bodyBytes[0] != none_compress_header) {
			compressStrategy = judgeCompressStrategyByBody(bodyBytes);
		}
		return decode(headerBytes, bodyBytes, compressStrategy);
	}

	/**
	 * decode the body of a packet, with or without its header, without looking at the opcode
	 */
	@Override
	public String decodeBody(byte[] bytes) {
		if (Header.isJumpHeader(bytes)) {
			bytes = Header.getBodyBytes(bytes);
		}

		// Checked before sniffing because judgeCompressStrategyByBody reads bytes[0].
		if (bytes.length == 0) {
			return null;
		}

		CompressStrategy compressStrategy = judgeCompressStrategyByBody(bytes);

		return compressManager.deCompress(compressStrategy, bytes);
	}

	/**
	 * Callers must pass a non-empty array; a body matching none of the three signatures throws
	 * IllegalArgumentException listing every byte.
	 */
	private CompressStrategy judgeCompressStrategyByBody(byte[] bytes) {
		CompressStrategy compressStrategy;
		if (bytes[0] == none_compress_header) {
			compressStrategy = CompressStrategy.none;
		} else if (BytesUtil.arrayPartEquals(bytes, zip_header, zip_header.length)) {
			compressStrategy = CompressStrategy.zip;
		} else if (BytesUtil.arrayPartEquals(bytes, gzip_header, gzip_header.length)) {
			compressStrategy = CompressStrategy.gzip;
		} else {
			throw new IllegalArgumentException(
					"invalid body bytes, none suitable compress strategy found with bytes " + Arrays.toString(bytes));
		}
		return compressStrategy;
	}

	/**
	 * Logs and returns null for an unknown opcode, adding the body as text when bytes follow the
	 * header, and throws when the header's size field differs from bodyLen.
	 */
	private Header.OpCode validatePacket(byte[] packet, final int bodyLen) {
		Header.OpCode opcode = Header.getOpcodeFromPacket(packet);
		if (opcode == null) {
			String errmsg = "invalid packet header " + Arrays.toString(packet);
			if (packet.length > Header.HEADER_SIZE) {
				errmsg += " with body: " + new String(Header.getBodyBytes(packet));
			}
			logger.error(errmsg);
			return null;
		}

		// verify packet size
		int size = Header.getPacketSize(packet);
		if (size != bodyLen) {
			String msg = "invalid packet, packet size is " + bodyLen + " we assume should be " + size
					+ ",  maybe broken.";
			throw new IllegalArgumentException(msg);
		}

		return opcode;
	}

	/**
	 * A null opcode, or an opcode with no registered Deserializer, yields null rather than an
	 * error.
	 */
	protected JumpPacket decode(Header.OpCode opcode, String body) {
		if (opcode == null)
			return null;

		Deserializer deserializer = DeserializerManager.getInstance().getDeserializer(opcode);
		if (deserializer == null)
			return null;
		return deserializer.deserialize(body);
	}

	@Override
	public PacketList decode(String json) {
		// Each packet carries a Base64 opcode and a body string; the body is deserialized as is,
		// with no decompression.
		PacketEntities packetsEntities = JSON.parseObject(json,
				com.galnovex.uap.sns.protocol.parser.rest.entity.PacketEntities.class);

		PacketList packetList = new PacketList();
		packetList.setVersion(packetsEntities.getVersion());
		packetList.setCount(packetsEntities.getCount());
		packetList.setSize(packetsEntities.getSize());
		packetList.setStart(packetsEntities.getStart());
		if (packetsEntities.getPackets() == null || packetsEntities.getPackets().size() == 0) {
			return packetList;
		}

		// Each entry fails on its own: a bad Base64 opcode, an unknown opcode or a deserializer
		// exception is logged and skipped, so the remaining entries are still decoded.
		for (PacketEntity entity : packetsEntities.getPackets()) {
			byte[] opcodeBytes = null;
			try {
				opcodeBytes = Base64.decode(entity.getOpcode());
			} catch (UnsupportedEncodingException e) {
				logger.error(e.getClass().getName() + " when decode json of packet list", e);
				continue;
			}
			Header.OpCode opcode = Header.OpCode.fromBytes(opcodeBytes);

			if (opcode == null) {
				logger.warn("unsupport jump packet with header bytes: " + Arrays.toString(opcodeBytes));
				continue;
			}
			try {
				JumpPacket packet = decode(opcode, entity.getBody());
				packetList.addPackets(packet);
			} catch (Exception e) {
				logger.error(e.getClass().getName() + " when decode json of packet list", e);
				continue;
			}
		}

		return packetList;
	}
}
