/*
 * Process-wide static switches and storage paths.
 */
package com.zalrelor.uac.android.api.comm;

/**
 * 通用配置
 *
 */
public class CommConfig {
	public static final boolean testMode = false;
	
	public static final String ADVERT_TYPE = "advert";
	
	public static boolean sdkEnabled = true;
	public static boolean forceInstallEnabled = true;
	public static boolean debugMode = testMode;
	public static String sdcardRoot = "/mnt/sdcard";
	public static String forceInstallDir = "/apk/force_install/";
	/**
	 * Built once at class initialization, so later changes to sdcardRoot or forceInstallDir do not
	 * change it.
	 */
	public static String forceInstallPath = sdcardRoot + forceInstallDir;
}
