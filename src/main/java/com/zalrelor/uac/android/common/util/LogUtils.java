/*
 * Thin wrapper over android.util.Log that writes every message under one shared tag and prefixes
 * the text with a bracketed sub-tag. For example, debug("Net", "ok") logs "[Net] ok" under the tag
 * "UAC" until setLogTag changes it.
 */
package com.zalrelor.uac.android.common.util;

import android.util.Log;

public class LogUtils {

	/**
	 * A static field with no synchronization, so a setLogTag call changes the tag for every later
	 * message from any caller.
	 */
	private static String logTag = "UAC";

	/** 替换日志tag **/
	public static void setLogTag(String appName) {
		// The change is logged at warn level under the fixed tag "LOG" before the tag is switched.
		Log.w("LOG", "log tag [" + logTag + "] be replaced to [" + appName + "]");
		logTag = appName;
	}

	public static void debug(String subTag, String info) {
		Log.d(logTag, "[" + subTag + "] " + info);
	}

	public static void debug(String subTag, String info, Throwable tr) {
		Log.d(logTag, "[" + subTag + "] " + info, tr);
	}

	public static void info(String subTag, String info) {
		Log.i(logTag, "[" + subTag + "] " + info);
	}

	public static void info(String subTag, String info, Throwable tr) {
		Log.i(logTag, "[" + subTag + "] " + info, tr);
	}

	public static void warn(String subTag, String info) {
		Log.w(logTag, "[" + subTag + "] " + info);
	}

	public static void warn(String subTag, String info, Throwable tr) {
		Log.w(logTag, "[" + subTag + "] " + info, tr);
	}

	public static void error(String subTag, String info) {
		Log.e(logTag, "[" + subTag + "] " + info);
	}

	public static void error(String subTag, String info, Throwable tr) {
		Log.e(logTag, "[" + subTag + "] " + info, tr);
	}

}
