/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 lower-case hex
 * characters; null gives null.
 */
package com.zalrelor.uac.android.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex text. */
public class Md5Utils {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String md5(String s) {
		if (s == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The & 0xf drops sign extension: byte 0xf3 (-13) >> 4 is -1, which masks to 15
				// and gives 'f', then the low nibble 3 gives '3'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
