/*
 * Hands out one shared decoder or encoder per implementation class. It is created on first request
 * through its public no-argument constructor and reused afterwards.
 */
package com.galnovex.uap.sns.protocol.parser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParserFactory {
	/**
	 * Keyed by concrete class, so each value is an instance of its key and the unchecked cast on
	 * return holds.
	 */
	private static Map<Class<? extends PacketDecoder>, PacketDecoder> decoders = new ConcurrentHashMap<>();
	private static Map<Class<? extends PacketEncoder>, PacketEncoder> encoders = new ConcurrentHashMap<>();

	public static <T extends PacketDecoder> T getDecoder(Class<T> decoderClass) {
		if (decoders.get(decoderClass) == null) {
			try {
				T decoder = decoderClass.newInstance();
				decoders.put(decoderClass, decoder);
			} catch (Exception e) {
				// Construction failures, such as a missing no-argument constructor, surface as
				// IllegalArgumentException wrapping the cause.
				throw new IllegalArgumentException(e);
			}
		}
		return (T) decoders.get(decoderClass);
	}

	public static <T extends PacketEncoder> T getEncoder(Class<T> encoderClass) {
		if (encoders.get(encoderClass) == null) {
			try {
				T encoder = encoderClass.newInstance();
				encoders.put(encoderClass, encoder);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
		return (T) encoders.get(encoderClass);
	}

	public static PacketDecoder getDefaultDecoder() {
		return getDecoder(DefaultPacketDecoder.class);
	}

	public static PacketEncoder getDefaultEncoder() {
		return getEncoder(DefaultPacketEncoder.class);
	}
}
