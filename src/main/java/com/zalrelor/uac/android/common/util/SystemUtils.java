/*
 * Gathers device and environment facts: telephony identifiers, network state and type, identifiers
 * passed through from IdProvider, and a writable storage directory. The storage lookups first ask
 * StorageManager, through reflection, for its volume list and choose a mounted volume. They then
 * fall back to primary external storage and finally to the app's files directory. They create a
 * UAC subdirectory and return its path with a trailing separator, or an empty string if no
 * location qualifies. getSimInfo puts the SIM identifiers into the nested DeviceInfo holder.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemUtils {

	private static final String TAG = "SystemUtils";
	private static String cachedUacId = null;

	public static String getDeviceId(Context context) {
		String deviceId = null;
		// Returns null when the telephony service is absent; a SecurityException from
		// tm.getDeviceId, thrown when the phone-state permission is missing, is not caught here.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			deviceId = tm.getDeviceId();
		} else {
			LogUtils.error(TAG, "get telephony service failed");
		}
		return deviceId;
	}

	public static String getUniqueId(){
		return IdProvider.getUniqueId();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Assumes the connectivity service exists; a null active network means no connection and
		// gives false.
		NetworkInfo info = mgr.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}
	
	public static String getSecondaryId(){
		return IdProvider.getSecondaryId();
	}

	public static String getNetworkType(Context context) {
		String ret = "unknown";

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			LogUtils.error(TAG, "get connectivity manager failed");
		} else {
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				LogUtils.warn(TAG, "there's no network or get network failed");
			} else {
				String tn = info.getTypeName();
				String stn = info.getSubtypeName();
				String extra = info.getExtraInfo();
				// Null parts appear as the text "null"; for example, type "WIFI", subtype "" and
				// null extra info give "WIFI()/null".
				ret = tn + "(" + stn + ")" + "/" + extra;
			}
		}

		return ret;
	}

	public static DeviceInfo getSimInfo(Context context) {

		DeviceInfo info = new DeviceInfo();
		// uacId comes from the static field and deviceUuid from IdProvider, both set before the
		// telephony lookups.
		info.setUacId(cachedUacId);
		
		info.setDeviceUuid(getSecondaryId());

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String subscriberId = tm.getSubscriberId();
			info.setSubscriberId(subscriberId);

			String simsn = tm.getSimSerialNumber();
			info.setSimSerialNumber(simsn);

		} else {
			// Without a telephony service the whole result is null, and the ids already set are
			// discarded.
			info = null;
			LogUtils.error(TAG, "get telephony manager failed while getting sim info");
		}

		return info;
	}
	
	public static String getDeviceKey(Context context) {
		return IdProvider.getDeviceKey(context);
	}
	
	
	/*获取双卡设备deviceId*/
	private static String getDualDeviceIds(Context context){
		// isFind becomes true only if the first reflective lookup finishes, and that decides
		// whether the second lookup is tried.
		boolean isFind = false;
		
		String deviceId0 = "";/*存储第一张sim卡的deviceId*/
		String deviceId1 = "";/*存储第二张sim卡的deviceId*/
		
		try{/*CPTelephonyManager双卡查询方式*/
			Class clazz = Class.forName("com.yulong.android.telephony.CPTelephonyManager");
			Method mGetDefault = clazz.getMethod("getDefault");
			Method mGetDualDeviceId = clazz.getMethod("getDualDeviceId", new Class[]{int.class});
			
			Object cpTelephonyManager = mGetDefault.invoke(null);
			
			// This lookup passes slot indices 1 and 2, while the one below passes 0 and 1.
			deviceId0 = (String) mGetDualDeviceId.invoke(cpTelephonyManager, new Object[]{1});
			deviceId1 = (String) mGetDualDeviceId.invoke(cpTelephonyManager, new Object[]{2});
			isFind = true;
		}catch(ClassNotFoundException e){
			LogUtils.warn(TAG, "invoke getDualDeviceId failed(ClassNotFoundException): " + e.getMessage());
		}catch(NoClassDefFoundError e){
			LogUtils.warn(TAG, "invoke getDualDeviceId failed(NoClassDefFoundError): " + e.getMessage());
		}catch(Throwable e){
			LogUtils.warn(TAG, "invoke getDualDeviceId failed(Throwable): " + e.getMessage());
		}
		
		if(!isFind){
			try{/*mtk双卡查询方式*/
				Class clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
				Method mGetDefault = clazz.getMethod("getDefault");
				Method mGetDualDeviceId = clazz.getMethod("getDeviceId", new Class[]{int.class});
				
				Object mtkTelephonyManager = mGetDefault.invoke(null);
				
				deviceId0 = (String) mGetDualDeviceId.invoke(mtkTelephonyManager, new Object[]{0});
				deviceId1 = (String) mGetDualDeviceId.invoke(mtkTelephonyManager, new Object[]{1});
			}catch(ClassNotFoundException e){
				LogUtils.warn(TAG, "invoke getDeviceId failed(ClassNotFoundException): " + e.getMessage());
			}catch(NoClassDefFoundError e){
				LogUtils.warn(TAG, "invoke getDeviceId failed(NoClassDefFoundError): " + e.getMessage());
			}catch(Throwable e){
				LogUtils.warn(TAG, "invoke getDeviceId failed(Throwable): " + e.getMessage());
			}
		}
		
		// Uses the single id from getDeviceId when no first-slot id was found.
		if(StringUtil.isNullOrEmpty(deviceId0)){/*未查询到，单卡deviceId*/
			deviceId0 = getDeviceId(context);
		}
		
		String deviceIds = null;
		// Null is returned only when both ids are empty.
		if(StringUtil.isNullOrEmpty(deviceId0) && StringUtil.isNullOrEmpty(deviceId1)){
			return deviceIds;
		}
		
		// An empty slot is filled with fifteen zeros so the result always has two parts; for
		// example, "A" and an empty second id give "A-000000000000000".
		deviceId0 = StringUtil.isNullOrEmpty(deviceId0) ? "000000000000000" : deviceId0;
		deviceId1 = StringUtil.isNullOrEmpty(deviceId1) ? "000000000000000" : deviceId1;
		deviceIds = deviceId0 + "-" + deviceId1;
		
		LogUtils.info(TAG, "[deviceId:" + deviceIds + "] get deviceId done ...");
		
		return deviceIds;
	}
	
	public static String getStoragePath(Context context) {
		// The separator on Android is "/", so fileSep is "/UAC/" and every chosen path ends with
		// it.
		String fileSep = System.getProperty("file.separator") + "UAC" + System.getProperty("file.separator");
		String pathname = null;
		
		String[] volPaths = getVolumePaths(context);
		
		// With two or more volumes, the second is used unless its path contains "udisk", in which
		// case the first is used; for ["/storage/a", "/storage/udisk"] the first is chosen. The
		// chosen volume must report mounted (isVolumeMounted gives 1), otherwise pathname stays
		// null and the fallbacks below run.
		if (volPaths != null && volPaths.length >= 2) {
			String udiskStr = "udisk";
			
			// 第二个卷为udisk时使用第一个卷
			if (volPaths[1].contains(udiskStr)) {
				if (1 == isVolumeMounted(volPaths[0], context)) {
					pathname = volPaths[0] + fileSep;
				}
			}
			// 否则使用第二个卷
			else {
				if (1 == isVolumeMounted(volPaths[1], context)) {
					pathname = volPaths[1] + fileSep;
				}
			}
		}

		// android OS's SD CARD
		if (pathname == null) {
			// Primary external storage comes next; otherwise the app's files directory is used if
			// it has free space (above API 8) or is a directory (API 8 and below).
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				pathname = Environment.getExternalStorageDirectory().getPath()
					+ fileSep;
			} else {
				File tmp = context.getFilesDir();
				String absPath = tmp.getAbsolutePath();

				// File.getFreeSpace is available from API 9, so older levels check isDirectory
				// instead.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
					if (tmp != null && tmp.exists() && tmp.getFreeSpace() > 0) {
						pathname = absPath + fileSep;
					}
				} else {
					// not support api
					if (tmp != null && tmp.isDirectory()) {
						pathname = absPath + fileSep;
					}
				}
			}
		}
		
		// The directory is created on demand and the mkdirs result is ignored; when no location
		// qualified, an empty string is returned instead of null.
		if(pathname != null){
            File sd = new File(pathname) ;  
            if(!sd.exists()) {  
                sd.mkdirs() ;  
            } 
        }else{
        	pathname = "";
        }
		
		return pathname;
	}

	/**
	 * Same choice of volume and external storage as getStoragePath; only the files-directory
	 * fallback differs, and it needs more than 50 MiB free.
	 */
	public static String getStoragePathByFreeSpace(Context context) {
		String fileSep = System.getProperty("file.separator") + "UAC"
			+ System.getProperty("file.separator");
		String pathname = null;
		
		String[] volPaths = getVolumePaths(context);
		
		if (volPaths != null && volPaths.length >= 2) {
			String udiskStr = "udisk";
			
			// 第二个卷为udisk时使用第一个卷
			if (volPaths[1].contains(udiskStr)) {
				if (1 == isVolumeMounted(volPaths[0], context)) {
					pathname = volPaths[0] + fileSep;
				}
			}
			// 否则使用第二个卷
			else {
				if (1 == isVolumeMounted(volPaths[1], context)) {
					pathname = volPaths[1] + fileSep;
				}
			}
		}

		// android OS's SD CARD
		if (pathname == null) {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				pathname = Environment.getExternalStorageDirectory().getPath()
					+ fileSep;
			} else {
				File tmp = context.getFilesDir();
				String absPath = tmp.getAbsolutePath();
				StatFs stat = new StatFs(tmp.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getFreeBlocks(); 
				// Free bytes are free blocks times block size; for example, 20,000 blocks of 4096
				// bytes give 81,920,000 bytes, which is above the 52,428,800-byte limit.
				long freeSpaceSize = availableBlocks * blockSize;
				if(freeSpaceSize > (50 * 1024 * 1024)){
		            pathname = absPath + fileSep;
				}
			}
		}
		
		if(pathname != null){
            File sd = new File(pathname) ;  
            if(!sd.exists()) {  
				sd.mkdirs() ;  
            }
        }else{
        	pathname = "";
        }
		
		return pathname;
	}
	
	// 框架方法私有化处理
	private static String[] getVolumePaths(Context context) {
		StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
		Object obj = null;
		Method getVolumePaths = null;

		if (sm != null) {
			try {
				// getVolumePaths is found by reflection on the runtime StorageManager class; a
				// missing method, a bad argument or an access failure returns null, and callers
				// treat that as having no volume list.
				getVolumePaths = sm.getClass().getMethod("getVolumePaths", new Class[0]);
				obj = getVolumePaths.invoke(sm, new Object[0]);
			} catch (NoSuchMethodException nsme) {
				LogUtils.error("CDataDefine", "getVolumePaths, NoSuchMethodException");
				return null;
			} catch (IllegalArgumentException iae) {
				LogUtils.error("CDataDefine", "getVolumePaths, IllegalArgumentException");
				return null;
			} catch (IllegalAccessException iae2) {
				LogUtils.error("CDataDefine", "getVolumePaths, IllegalAccessException");
				return null;
			} catch (InvocationTargetException ite) {
				// This case only logs and leaves obj null, so null is returned below as well.
				LogUtils.error("CDataDefine", "getVolumePaths, InvocationTargetException");
			}
			return (String[])obj;
		} else {
			return null;
		}
	}
	
	// 框架方法私有化处理
	private static int isVolumeMounted(String mPath, Context context) {
		// Gives 1 when the volume state equals MEDIA_MOUNTED ignoring case, 0 for any other state,
		// and -1 when the service or the reflective call fails; callers only test for 1.
		StorageManager sm = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);

		if (sm != null) {
			Object obj = null;
			Method getVolumeState = null;

			try {
				// getDeclaredMethod searches only the runtime class itself, not its superclasses,
				// and setAccessible allows a non-public method to be invoked.
				getVolumeState = sm.getClass().getDeclaredMethod("getVolumeState", new Class[]{ String.class });
				getVolumeState.setAccessible(true);
				obj = getVolumeState.invoke(sm, new Object[]{ mPath });
			} catch (NoSuchMethodException nsme) {
				LogUtils.error("CDataDefine", "isSdcardMounted, NoSuchMethodException");
				return -1;
			} catch (IllegalArgumentException iae) {
				LogUtils.error("CDataDefine", "isSdcardMounted, IllegalArgumentException");
				return -1;
			} catch (IllegalAccessException iae2) {
				LogUtils.error("CDataDefine", "isSdcardMounted, IllegalAccessException");
				return -1;
			} catch (InvocationTargetException ite) {
				LogUtils.error("CDataDefine", "isSdcardMounted, InvocationTargetException");
				return -1;
			}
			return Environment.MEDIA_MOUNTED.equalsIgnoreCase((String) obj) ? 1 : 0;
		} else {
			return -1;
		}
	}

	/** 辅助内部类 **/
	public static class DeviceInfo {

		/**
		 * Filled only by getSimInfo; any field stays null when its source returned nothing.
		 */
		private String subscriberId = null;
		private String simSerialNumber = null;
		private String uacId = null;
		private String deviceUuid = null;

		public String getSubscriberId() {
			return subscriberId;
		}

		public void setSubscriberId(String subscriberId) {
			this.subscriberId = subscriberId;
		}

		public String getSimSerialNumber() {
			return simSerialNumber;
		}

		public void setSimSerialNumber(String simSerialNumber) {
			this.simSerialNumber = simSerialNumber;
		}

		public String getUacId() {
			return uacId;
		}

		public void setUacId(String uacId) {
			this.uacId = uacId;
		}

		public String getDeviceUuid() {
			return deviceUuid;
		}

		public void setDeviceUuid(String deviceUuid) {
			this.deviceUuid = deviceUuid;
		}

	}
}
