/*
 * Compresses and decompresses whole byte arrays in memory with the JDK gzip streams; gzip and
 * ungzip are aliases of compress and decompress.
 */
package com.zalrelor.uac.android.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Gzip compression and decompression of byte arrays. */
public class GzipUtils {

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gos = new GZIPOutputStream(bos);
		try {
			gos.write(data);
		} finally {
			// Closing writes the gzip trailer, so the buffer is read only after this; reading it
			// earlier would give a truncated stream.
			gos.close();
		}
		return bos.toByteArray();
	}

	public static byte[] gzip(byte[] data) throws IOException {
		return compress(data);
	}

	public static byte[] decompress(byte[] data) throws IOException {
		// Input without a valid gzip header makes this constructor throw an IOException.
		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1.
			while ((n = gis.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			gis.close();
		}
		return bos.toByteArray();
	}

	public static byte[] ungzip(byte[] data) throws IOException {
		return decompress(data);
	}
}
