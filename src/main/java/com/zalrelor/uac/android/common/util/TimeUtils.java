package com.zalrelor.uac.android.common.util;

/** The current time as text, for the tm query value. */
public class TimeUtils {

	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String currentTime() {
		return getCurrentTime();
	}
}
