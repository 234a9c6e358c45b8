/*
 * Routes compression and decompression to a Compress implementation by strategy. The table is
 * static, filled once when the class loads and only read afterwards, so every instance shares it.
 */
package com.galnovex.uap.sns.protocol.parser.compress;

import com.galnovex.uap.sns.protocol.parser.CompressStrategy;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class CompressManager {

	private static final Map<CompressStrategy, Compress> compresses;
	private static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");

	static {
		// Only zip and gzip are registered; none has no entry, so compress(none, ...) throws,
		// while deCompress handles none itself.
		compresses = new HashMap<>(3);
		addCompress(CompressStrategy.zip, new ZipCompress());
		addCompress(CompressStrategy.gzip, new GzipCompress());
	}

	private static void addCompress(CompressStrategy strategy, Compress compress) {
		compresses.put(strategy, compress);
	}

	private static Compress getCompress(CompressStrategy strategy) {
		return compresses.get(strategy);
	}

	public byte[] compress(CompressStrategy compressStrategy, String body) {
		Compress compress = getCompress(compressStrategy);
		if (compress == null) {
			throw new UnsupportedOperationException(
					"Compress method with strategy " + compressStrategy.name() + "not supoorted");
		}
		return compress.compress(body);
	}

	public String deCompress(CompressStrategy compressStrategy, byte[] body) {
		// An uncompressed body is simply decoded as UTF-8, which matches the decoder's '{'
		// shortcut.
		if (compressStrategy == CompressStrategy.none) {
			return new String(body, CHARSET_UTF8);
		}
		Compress compress = getCompress(compressStrategy);
		if (compress == null) {
			throw new UnsupportedOperationException(
					"Compress method with strategy " + compressStrategy.name() + " not supoorted");
		}
		return compress.deCompress(body);
	}
}
