/*
 * Gzips UTF-8 text into bytes and back using in-memory streams. Both directions return null for
 * null input, and also return null after logging an IOException. From the result alone, a failure
 * looks the same as a null input.
 */
package com.galnovex.uap.sns.protocol.parser.compress;

import com.galnovex.uap.sns.protocol.util.logger.JumpLogger;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompress implements Compress {

	private final static JumpLogger logger = JumpLoggerFactory.getLogger();

	@Override
	public byte[] compress(String body) {
		if (body == null) {
			return null;
		}

		ByteArrayOutputStream byteOut = null;
		GZIPOutputStream gzipOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			gzipOut = new GZIPOutputStream(byteOut);
			gzipOut.write(body.getBytes("utf-8"));
			// finish writes the gzip trailer into byteOut before its bytes are copied out; without
			// it the copied output would be incomplete.
			gzipOut.finish();
			return byteOut.toByteArray();
		} catch (IOException e) {
			logger.error("IOException when compress string", e);
		} finally {
			if (gzipOut != null) {
				try {
					gzipOut.close();
				} catch (IOException e) {
					logger.error("IOException when close stream", e);
				}
			}
			if (byteOut != null) {
				try {
					byteOut.close();
				} catch (IOException e) {
					logger.error("IOException when close stream", e);
				}
			}
		}

		return null;
	}

	@Override
	public String deCompress(byte[] bodyBytes) {
		if (bodyBytes == null) {
			return null;
		}

		ByteArrayInputStream input = null;
		ByteArrayOutputStream byteReadOut = null;
		GZIPInputStream gzipIn = null;
		try {
			byteReadOut = new ByteArrayOutputStream();
			input = new ByteArrayInputStream(bodyBytes);
			// The gzip header is read here, so bytes that are not gzip data fail with an
			// IOException, and the method returns null.
			gzipIn = new GZIPInputStream(input);
			byte[] buffer = new byte[1024];
			int length;
			// Copies 1024 bytes at a time until read returns -1; decoding only at the end keeps
			// UTF-8 characters that are split across chunks intact.
			while ((length = gzipIn.read(buffer)) != -1) {
				byteReadOut.write(buffer, 0, length);
			}

			return byteReadOut.toString("utf-8");

		} catch (IOException e) {
			logger.error("IOException when decompress bytes", e);
		} finally {
			if (gzipIn != null) {
				try {
					gzipIn.close();
				} catch (IOException e) {
					logger.error("IOException when close stream", e);
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					logger.error("IOException when close stream", e);
				}
			}
			if (byteReadOut != null) {
				try {
					byteReadOut.close();
				} catch (IOException e) {
					logger.error("IOException when close stream", e);
				}
			}
		}
		return null;
	}
}
