/*
 * Thin wrapper over android.util.Base64 that passes null through unchanged.
 */
package com.zalrelor.uac.android.common.util;

/** Standard Base64 without line breaks; null gives null. */
public class Base64 {

	public static byte[] encode(byte[] data) {
		if (data == null) {
			return null;
		}
		// NO_WRAP keeps the output on one line with no trailing newline.
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
