/*
 * Stores the single current login as one JSON string under a fixed key through SettingsUtils'
 * system-string accessors. Writes go through toJson, which encrypts the password with DesEncoder
 * using the user name as key, and reads go through parseLoginInfo, which decrypts with the stored
 * user name. Because the key is the user name, updateUsername decrypts with the old name and
 * re-encrypts with the new one in a single read-modify-write. One shared instance is created
 * lazily from the application context. Methods for meta flags, the default login and per-user
 * items only log a warning and return a fixed value.
 */
package com.zalrelor.uac.android.common.login;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.DesEncoder;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.SettingsUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPersistence implements LoginStore {
	
	private static final String TAG = "SettingsPersistence";
	
	/**
	 * Settings key holding the whole login as JSON; an empty string there means no login is
	 * stored.
	 */
	private static final String PREFS_KEY = "persit.zalrelor.login";
	private static final String KEY_USER = "user";
	private static final String KEY_PWD = "pwd";
	private static final String KEY_UID = "uid";
	private static final String KEY_RTKT = "rtkt";
	
	/**
	 * Typed as the interface so getInstance can return it directly; created once and reused for
	 * the life of the process.
	 */
	private static LoginStore instance = null;
	private Context context = null;
	
	private SettingsPersistence(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取存储登录信息的单实例。
	 * @param context 上下文
	 * @return 存储登录信息的实例。
	 */
	public static synchronized LoginStore getInstance(Context context) {
		// getInstance is synchronized, so two threads calling it for the first time at once cannot
		// both create an instance.
		if (instance == null) {
			// The application context is kept instead of the caller's, so the singleton never
			// holds an Activity or another short-lived context.
			Context applicationContext = context.getApplicationContext();
			instance = new SettingsPersistence(applicationContext);
		}
		
		return instance;
	}

	@Override
	public LoginInfo getLoginInfo() {
		LoginInfo loginInfo = null;
		
		try {
			// The empty default makes parseLoginInfo return null when nothing is stored, so
			// callers get null rather than an empty LoginInfo.
			String json = SettingsUtils.getSystemString(context, PREFS_KEY, "");
			loginInfo = parseLoginInfo(json);
			
			LogUtils.info(TAG, "get login info (" + loginInfo + ")");
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "get login info failed(Throwable)", e);
		}
		
		return loginInfo;
	}

	@Override
	public boolean putLoginInfo(LoginInfo loginInfo) {
		boolean success = true;
		
		// A null argument fails without touching the stored value.
		if (loginInfo == null) {
			success = false;
			LogUtils.error(TAG, "put login info failed(illegal paramter)");
		}
		else {
			//写入登录信息前，先清除原有的
			clearLoginInfo();
			
			// The write alone decides the result; if it fails, the key keeps what the preceding
			// clear left there.
			success = saveLoginInfo(loginInfo);
		}
		
		return success;
	}
	
	private boolean saveLoginInfo(LoginInfo loginInfo) {
		// Starts false, so an exception from the settings write returns failure.
		boolean success = false;
		
		try {
			success = SettingsUtils.putSystemString(context, PREFS_KEY, toJson(loginInfo));
				
			if (success) {
				LogUtils.info(TAG, "[loginInfo:" + loginInfo + "] insert login info ok");
			}
			else {
				LogUtils.error(TAG, "[loginInfo:" + loginInfo + "] insert login info failed");
			}
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "[user:" + loginInfo.getUser() + "insert login info failed(Throwable)", e);
		}
		
		return success;
	}

	@Override
	public boolean clearLoginInfo() {
		boolean success = true;
		
		try {
			// A cleared login is an empty string under the key rather than a removed key;
			// parseLoginInfo treats the empty string as no login.
			success = SettingsUtils.putSystemString(context, PREFS_KEY, "");
			if (success) {
				LogUtils.info(TAG, "clear login info ok");
			}
			else {
				LogUtils.error(TAG, "clear login info failed");
			}
		}
		catch (Throwable e) {
			success = false;
			LogUtils.error(TAG, "clear login info failed(Throwable)", e);
		}
		
		return success;
	}

	@Override
	public boolean updatePassword(String user, String pwd) {
		boolean success = false;
		
		try {
			// Read-modify-write of the whole JSON: the stored login is decrypted, its password
			// replaced, and everything re-encrypted; the user argument appears only in log
			// messages.
			String json = SettingsUtils.getSystemString(context, PREFS_KEY, "");
			LoginInfo loginInfo = parseLoginInfo(json);
			// When nothing is stored, parseLoginInfo returns null and this call throws; the catch
			// below logs it and the method returns false.
			loginInfo.setPassword(pwd);
			
			success = SettingsUtils.putSystemString(context, PREFS_KEY, toJson(loginInfo));
			if (success) {
				LogUtils.info(TAG, "[user:" + user + "] update pwd ok");
			}
			else {
				LogUtils.error(TAG, "[user:" + user + "] update pwd failed");
			}
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "[user:" + user + "] update pwd failed(Throwable)", e);
		}
		
		return success;
	}

	@Override
	public boolean updateUsername(String oldUser, String newUser) {
		boolean success = false;
		
		try {
			// The password is decrypted under the old stored name, then toJson re-encrypts it
			// under newUser, so it stays readable after the rename; oldUser appears only in logs.
			String json = SettingsUtils.getSystemString(context, PREFS_KEY, "");
			LoginInfo loginInfo = parseLoginInfo(json);
			loginInfo.setUser(newUser);
			
			success = SettingsUtils.putSystemString(context, PREFS_KEY, toJson(loginInfo));
			if (success) {
				LogUtils.info(TAG, "[oldUser:" + oldUser + "][newUser:" + newUser + "] update user ok");
			}
			else {
				LogUtils.error(TAG, "[oldUser:" + oldUser + "][newUser:" + newUser + "] update user failed");
			}
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "[oldUser:" + oldUser + "][newUser:" + newUser + "] update user failed(Throwable)", e);
		}
		
		return success;
	}
	
	private LoginInfo parseLoginInfo(String json) {
        LoginInfo loginInfo = null;
        try {
            if (!StringUtil.isNullOrEmpty(json)) {
                JSONObject jo = new JSONObject(json);

                // optString without a fallback gives an empty string for a missing key, so a
                // parsed LoginInfo has empty strings, not nulls, where fields were absent.
                String user = jo.optString(KEY_USER);
                // The user name read just above is the decryption key, matching how toJson
                // encrypted the password.
                String password = DesEncoder.decryptFromBase64(jo.optString(KEY_PWD), user);
                String uid = jo.optString(KEY_UID);
                String rtkt = jo.optString(KEY_RTKT);

                loginInfo = new LoginInfo(user, password, uid, rtkt);
            }
        }
        catch (JSONException e) {
            LogUtils.error(TAG, "from json failed(JSONException)", e);
        }
        catch (Throwable e) {
            LogUtils.error(TAG, "from json failed(Throwable)", e);
        }

        return loginInfo;
    }

	private String toJson(LoginInfo loginInfo) {
		// Stays null when the argument is null or when any step throws; both cases are logged.
		String json = null;

        if (loginInfo == null) {
            LogUtils.error(TAG, "to json failed(illegal paramter)");
        }
        else {
        	String user = loginInfo.getUser();
            try {
                JSONObject jo = new JSONObject();

                // The password field holds DesEncoder's Base64 output keyed by the user name; uid
                // and rtkt are stored as they are.
                BundleUtils.putJsonString(jo, KEY_USER, user);
                BundleUtils.putJsonString(jo, KEY_PWD, DesEncoder.encryptToBase64(loginInfo.getPassword(), user));
                BundleUtils.putJsonString(jo, KEY_UID, loginInfo.getUid());
                BundleUtils.putJsonString(jo, KEY_RTKT, loginInfo.getRtkt());

                json = jo.toString();
            }
            catch (JSONException e) {
                LogUtils.error(TAG, "[user: " + user + "] to json failed(JSONException)", e);
            }
            catch (Throwable e) {
            	LogUtils.error(TAG, "[user: "+ user + "] to json failed(Throwable)", e);
            }
		}

		return json;
	}

	/**
	 * 存取元数据的Boolean，不支持
	 */
	
	@Override
	public boolean getMetaBoolean(String name, boolean defaultVal) {
		// 不支持从Settings中读取
		LogUtils.warn(TAG, "[method:getMetaBoolean] unsupported");
		
		// Gives back the caller's default, as if the flag had never been set.
		return defaultVal;
	}
	
	@Override
	public boolean putMetaBoolean(String name, boolean value) {
		// 不支持往Settings中写入
		LogUtils.warn(TAG, "[method:putMetaBoolean] unsupported");
		
		// Returns true without storing anything, so a later getMetaBoolean still yields the
		// default.
		return true;
	}

	@Override
	public boolean removeMetaBoolean(String name) {
		// 不支持在Settings中删除
		LogUtils.warn(TAG, "[method:removeMetaBoolean] unsupported");
		
		return true;
	}
	
	/**
	 * 获取默认的LoginInfo，不支持
	 */

	@Override
	public LoginInfo getDefaultLoginInfo() {
		LogUtils.warn(TAG, "[method:getDefaultLoginInfo] unsupported");
		
		// Null here matches what getLoginInfo returns when nothing is stored.
		return null;
	}
	
	/**
	 * 针对每个用户设置其关联数据项，不支持
	 */

	@Override
	public String getUserItem(String user, String item) {
		LogUtils.warn(TAG, "[method:getUserItem] unsupported");
		
		return null;
	}

	@Override
	public boolean putUserItem(String user, String item, String value) {
		LogUtils.warn(TAG, "[method:putUserItem] unsupported");
		
		// Like the other unsupported writes, returns true with nothing stored, so getUserItem
		// still returns null afterwards.
		return true;
	}

	@Override
	public boolean removeUserItem(String user, String item) {
		LogUtils.warn(TAG, "[method:removeUserItem] unsupported");
		
		return true;
	}
	
	/**
	 * 关联每个用户的数据项，不支持
	 */

	@Override
	public Bundle getUserInfo(String user) {
		LogUtils.warn(TAG, "[method:getUserInfo] unsupported");
		
		return null;
	}

	@Override
	public boolean putUserInfo(String user, Bundle info) {
		LogUtils.warn(TAG, "[method:putUserInfo] unsupported");
		
		// Returns true but stores nothing; getUserInfo keeps returning null.
		return true;
	}

	@Override
	public boolean removeUserInfo(String user) {
		LogUtils.warn(TAG, "[method:removeUserInfo] unsupported");
		
		return true;
	}
	
}
