/*
 * Zips a body string into a one-entry archive and unzips it back. IO errors are logged and give
 * null, as does null input.
 */
package com.galnovex.uap.sns.protocol.parser.compress;

import com.galnovex.uap.sns.protocol.util.logger.JumpLogger;
import com.galnovex.uap.sns.protocol.util.logger.JumpLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A body as a zip archive (it starts with "PK\3\4") whose one entry holds the UTF-8 text.
 */
public class ZipCompress implements Compress {

	private final static JumpLogger logger = JumpLoggerFactory.getLogger();

	/**
	 * Name of the single entry written; reading takes the first entry whatever its name.
	 */
	private final static String ENTRY_NAME = "body";

	@Override
	public byte[] compress(String body) {
		if (body == null) {
			return null;
		}

		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		try {
			ZipOutputStream zipOut = new ZipOutputStream(byteOut);
			zipOut.putNextEntry(new ZipEntry(ENTRY_NAME));
			// UTF-8 here must match the charset in deCompress, or non-ASCII text comes back
			// garbled.
			zipOut.write(body.getBytes("utf-8"));
			zipOut.closeEntry();
			// Closing writes the end of the archive; taking toByteArray before this would give an
			// incomplete archive.
			zipOut.close();
			return byteOut.toByteArray();
		} catch (IOException e) {
			logger.error("IOException when compress string", e);
		}
		return null;
	}

	@Override
	public String deCompress(byte[] bodyBytes) {
		if (bodyBytes == null) {
			return null;
		}

		try {
			ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(bodyBytes));
			try {
				// Positions the stream at the first entry; only that entry is read, and any later
				// ones are ignored.
				if (zipIn.getNextEntry() == null) {
					logger.error("zip body without entry");
					return null;
				}
				ByteArrayOutputStream byteReadOut = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the current entry, so the loop stops there, not at
				// the end of the archive.
				while ((length = zipIn.read(buffer)) != -1) {
					byteReadOut.write(buffer, 0, length);
				}
				return byteReadOut.toString("utf-8");
			} finally {
				// In finally, so the stream is closed on the empty-archive return as well.
				zipIn.close();
			}
		} catch (IOException e) {
			logger.error("IOException when decompress bytes", e);
		}
		return null;
	}
}
