package com.zalrelor.uac.android.common.util;

/** Hashes passwords before they are sent to the passport service. */
public class EncryptUtils {

	public static String encryptPassword(String pwd) {
		return Md5Utils.md5(pwd);
	}
}
