/*
 * Supplies the fixed client type, the device model, and a device key that is read once and then
 * cached for the process.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The client type, device model and device id that SystemUtils hands out. */
class IdProvider {

	private static final String TAG = "IdProvider";
	private static String deviceKey = null;

	static String getUniqueId() {
		return "android";
	}

	static String getSecondaryId() {
		return Build.MODEL;
	}

	static synchronized String getDeviceKey(Context context) {
		if (deviceKey != null) {
			return deviceKey;
		}
		// Tries the telephony id first and falls back to ANDROID_ID; a failure from either read is
		// only logged as a warning.
		String key = null;
		try {
			key = SystemUtils.getDeviceId(context);
		} catch (Throwable tr) {
			LogUtils.warn(TAG, "read telephony device id failed: " + tr.getMessage());
		}
		if (StringUtil.isEmpty(key)) {
			try {
				key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Throwable tr) {
				LogUtils.warn(TAG, "read android id failed: " + tr.getMessage());
			}
		}
		// An empty result is returned but not cached, so the next call tries both sources again.
		if (StringUtil.isEmpty(key)) {
			return "";
		}
		deviceKey = key;
		return deviceKey;
	}
}
