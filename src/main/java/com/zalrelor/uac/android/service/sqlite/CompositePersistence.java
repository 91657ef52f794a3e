/*
 * A process-wide LoginStore that joins three stores: a settings store, a system-account store and
 * a SQLite store. Reads check settings, then account, then SQLite, and copy a later hit back into
 * the earlier stores. Login-info writes go to all three, and only the SQLite result is returned.
 * Meta flags and per-user data live only in SQLite. When no login info exists at all,
 * getDefaultLoginInfo tries a one-time import from an external content provider, then from a
 * shared-preferences file, and records success in the "imported" meta flag.
 */
package com.zalrelor.uac.android.service.sqlite;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.login.SettingsPersistence;
import com.zalrelor.uac.android.common.login.SystemAccountPersistence;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

public class CompositePersistence implements LoginStore {
	private static final String TAG = "ComplexPersistence";
	
	/**
	 * The single shared instance, created lazily in getInstance under the class lock.
	 */
	private static LoginStore instance = null;
	private LoginStore settingsStore = null;
	private LoginStore accountStore = null;
	private LoginStore sqliteStore = null;
	
	private Context context = null;
	
	/**
	 * Calls after the first ignore their context argument and return the instance already built.
	 */
	public synchronized static LoginStore getInstance(Context context) {
		if (instance == null) {
			// The application context is kept instead of the caller's, so a short-lived Activity
			// is not held by the singleton for the life of the process.
			Context appContext = context.getApplicationContext();
			instance = new CompositePersistence(appContext);
		}
		
		return instance;
	}
	
	private CompositePersistence(Context context) {
		this.context = context;
		
		settingsStore = SettingsPersistence.getInstance(context);
		accountStore = SystemAccountPersistence.getInstance(context);
		sqliteStore = SqlitePersistence.getInstance(context);
	}
	
	@Override
	public boolean getMetaBoolean(String item, boolean defaultValue) {
		// Meta flags such as "imported" are kept only in the SQLite store.
		return sqliteStore.getMetaBoolean(item, defaultValue);
	}

	@Override
	public boolean putMetaBoolean(String item, boolean value) {
		return sqliteStore.putMetaBoolean(item, value);
	}

	@Override
	public boolean removeMetaBoolean(String item) {
		return sqliteStore.removeMetaBoolean(item);
	}

	@Override
	public LoginInfo getDefaultLoginInfo() {
		// Once "imported" is true, a missing login info returns null without trying the import
		// again.
		LoginInfo loginInfo = getLoginInfo();
		if (loginInfo == null) {
			if (getMetaBoolean("imported", false)) {
				LogUtils.info(TAG, "there's no default login info, but imported from zalrelor");
			}
			else {
				loginInfo = loadZalrelorLoginInfo();
				if (loginInfo != null) {
					LogUtils.info(TAG, "[loginInfo:" + loginInfo + "] import from zalrelor");
					
					// The flag is set only if the SQLite write succeeds, because putLoginInfo
					// returns that result. If the write fails, the next call tries the import
					// again.
					if (putLoginInfo(loginInfo)) {
						putMetaBoolean("imported", true);
					}
				}
				else {
					LogUtils.info(TAG, "there's no login info from zalrelor too");
				}
			}
		}
		
		return loginInfo;
	}

	private LoginInfo loadZalrelorLoginInfo() {
		// Shared preferences are read only when the provider yields nothing, including when
		// reading it failed.
		LoginInfo loginInfo = loadFromContentProvider();
		
		if (loginInfo == null) {
			loginInfo = loadFromSharedPreferences();
		}
		
		return loginInfo;
	}
	
	private LoginInfo loadFromContentProvider() {
		LoginInfo loginInfo = null;
		
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		
		try {
			Uri uri = Uri.parse("content://com.icoolme.android.cy.usermgr.provider/user/userinfo");
			
			cursor = resolver.query(uri, null, null, null, null);
			
			// A null or empty cursor leaves loginInfo null; only the first row is read.
			if (cursor != null && cursor.moveToFirst()) {
				String userId = cursor.getString(cursor.getColumnIndex("col_serverId"));
				String sessionId = cursor.getString(cursor.getColumnIndex("col_session"));
				String user = cursor.getString(cursor.getColumnIndex("col_userId"));
				String md5Password = cursor.getString(cursor.getColumnIndex("col_password"));

				// A password is not required. If userId, sessionId and user are present, an empty
				// password still yields LoginInfo with the password "MD5:".
				if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionId) || StringUtil.isEmpty(user)) {
					LogUtils.error(TAG, "[userId:" + userId + "][sessionId:" + mask(sessionId)
							+ "][user:" + user + "][password:" + mask(md5Password)
							+ "] get zalrelor login info from cp failed");
				}
				else {
					LogUtils.info(TAG, "[userId:" + userId + "][sessionId:" + mask(sessionId)
							+ "][user:" + user + "][password:" + mask(md5Password)
							+ "] get zalrelor login info from cp ok");
							
					// The stored password value gets the prefix "MD5:", so a value x becomes
					// "MD5:x". The constructor order is user, password, userId, sessionId.
					loginInfo = new LoginInfo(user, "MD5:" + md5Password, userId, sessionId);
				}
			}
		}
		catch (Throwable t) {
			// Any failure while querying or reading is logged and leaves null, which lets the
			// caller fall back to shared preferences.
			LogUtils.error(TAG, "get zalrelor login info from cp failed(Throwable)", t);
		}
		finally {
			// Closing in finally releases the cursor on both the normal path and the exception
			// path.
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return loginInfo;
	}

	private LoginInfo loadFromSharedPreferences() {
		LoginInfo loginInfo = null;
		
		try {
			// Missing keys default to "", which the emptiness check below rejects.
			SharedPreferences preferences = context.getSharedPreferences("usermgr_Infos", Context.MODE_PRIVATE);
			String userId = preferences.getString("user_server_id", "");
			String user = preferences.getString("user_name", "");
			String sessionId = preferences.getString("user_login_session", "");
			String md5Password = preferences.getString("user_password", "");
			
			// The same rule as the provider path applies: userId, sessionId and user must be
			// non-empty, and the password may be empty.
			if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(sessionId) || StringUtil.isEmpty(user)) {
				LogUtils.error(TAG, "[userId:" + userId + "][sessionId:" + mask(sessionId)
						+ "][user:" + user + "][password:" + mask(md5Password)
						+ "] get zalrelor login info from sf failed");
			}
			else {
				LogUtils.info(TAG, "[userId:" + userId + "][sessionId:" + mask(sessionId)
						+ "][user:" + user + "][password:" + mask(md5Password)
						+ "] get zalrelor login info from sf ok");
				
				loginInfo = new LoginInfo(user, "MD5:" + md5Password, userId, sessionId);
			}
		}
		catch (Throwable t) {
			LogUtils.error(TAG, "get zalrelor login info from sf failed(Throwable)", t);
		}
		
		return loginInfo;
	}
	
	// hides a secret value in log output, keeping whether it is empty
	private static String mask(String value) {
		return (value == null || value.length() == 0) ? value : "***";
	}
	
	@Override
	public LoginInfo getLoginInfo() {
		LoginInfo loginInfo = null;
		
		// Settings are checked first. The account store is checked only on a miss there, and
		// SQLite only when both miss.
		loginInfo = settingsStore.getLoginInfo();
		
		if (loginInfo == null) {
			LogUtils.info(TAG, "there's no settings login info, will get from system account");
			loginInfo = accountStore.getLoginInfo();
			if (loginInfo == null) {
				LogUtils.info(TAG, "there's no AM login info, will get from sqlite3");
				loginInfo = sqliteStore.getLoginInfo();
				if (loginInfo != null) {
					// A hit found only in SQLite is copied into the settings and account stores,
					// so a later call can find it at the first step.
					settingsStore.putLoginInfo(loginInfo);
					accountStore.putLoginInfo(loginInfo);
				}
			}
			else {
				// A hit from the account store is copied only into settings; SQLite is not written
				// here.
				settingsStore.putLoginInfo(loginInfo);
			}
		}
		
		return loginInfo;
	}

	@Override
	public boolean putLoginInfo(LoginInfo loginInfo) {
		// Null is rejected before any store is touched, so none of the three stores changes.
		if (loginInfo == null) {
			LogUtils.error(TAG, "put login info failed(illegal parameter)");
			return false;
		}
		
		settingsStore.putLoginInfo(loginInfo);
		accountStore.putLoginInfo(loginInfo);
		// The settings and account results are ignored, so true means only that the SQLite write
		// succeeded.
		return sqliteStore.putLoginInfo(loginInfo);
	}

	@Override
	public boolean clearLoginInfo() {
		// All three stores are cleared, but only SQLite's result is returned.
		settingsStore.clearLoginInfo();
		accountStore.clearLoginInfo();
		return sqliteStore.clearLoginInfo();
	}

	@Override
	public boolean updatePassword(String user, String password) {
		// The password is updated in all three stores, and only SQLite's result decides the return
		// value.
		settingsStore.updatePassword(user, password);
		accountStore.updatePassword(user, password);
		return sqliteStore.updatePassword(user, password);
	}
	
	@Override
	public boolean updateUsername(String uid, String username) {
		// The username is updated in all three stores, and only SQLite's result decides the return
		// value.
		settingsStore.updateUsername(uid, username);
		accountStore.updateUsername(uid, username);
		return sqliteStore.updateUsername(uid, username);
	}

	@Override
	public String getUserItem(String uid, String item) {
		// Per-user items and user info are read and written only in the SQLite store.
		return sqliteStore.getUserItem(uid, item);
	}

	@Override
	public boolean putUserItem(String uid, String item, String value) {
		return sqliteStore.putUserItem(uid, item, value);
	}

	@Override
	public boolean removeUserItem(String uid, String item) {
		return sqliteStore.removeUserItem(uid, item);
	}

	@Override
	public Bundle getUserInfo(String uid) {
		return sqliteStore.getUserInfo(uid);
	}

	@Override
	public boolean putUserInfo(String uid, Bundle info) {
		return sqliteStore.putUserInfo(uid, info);
	}

	@Override
	public boolean removeUserInfo(String uid) {
		return sqliteStore.removeUserInfo(uid);
	}

}
