/*
 * Reads and writes string entries in the system settings table through the context's
 * ContentResolver. Any thrown error is logged as a warning and turned into a false or default
 * return instead of an exception.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.provider.Settings;

public class SettingsUtils {

	private static final String TAG = "SettingsUtils";

	public static boolean putSystemString(Context context, String name, String value) {

		// Stays false unless Settings.System.putString returns normally.
		boolean ret = false;
		if (context == null || isNullOrEmpty(name)) {
			LogUtils.warn(TAG, "[name:" + name + "][value:" + value + "] put string failed(illegal paramter)");
		}
		try {
			// A null value is written as an empty string.
			value = (value == null) ? "" : value;
			ret = Settings.System.putString(context.getContentResolver(), name, value);
		} catch (Throwable e) {
			LogUtils.warn(TAG, "[name:" + name + "][value:" + value + "] put string failed(Throwable): " + e.getMessage());
		}

		return ret;
	}

	public static String getSystemString(Context context, String name, String defaultValue) {

		// defaultValue is returned only when the lookup throws; otherwise the stored value, or
		// null for an unknown name, is returned.
		String ret = defaultValue;
		if (context == null || isNullOrEmpty(name)) {
			LogUtils.warn(TAG, "[name:" + name + "][defaultValue:" + defaultValue + "] get string failed(illegal paramter)");
		}
		try {
			ret = Settings.System.getString(context.getContentResolver(), name);
		} catch (Throwable e) {
			LogUtils.warn(TAG, "[name:" + name + "][defaultValue:" + defaultValue + "] put string failed(Throwable): " + e.getMessage());
		}

		return ret;
	}
	
	private static boolean isNullOrEmpty(String param) {
		return param == null || param.length() <= 0;
	}

}
