/*
 * Keeps the current login as an Android account of one fixed type in AccountManager. The account
 * name is the user, the account password is DesEncoder's Base64 text keyed by the user name, and
 * uid, rtkt and a sid copy of rtkt sit in the account's user data. Reads take the first account of
 * that type; writes remove every account of the type and add a new one, and try to put the
 * previous login back when that fails. One lazily created instance is shared. Methods outside the
 * login set only log a warning and return a fixed value.
 */
package com.zalrelor.uac.android.common.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.DesEncoder;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * 使用系统AccountManager存储登录信息，帐号类型：com.zalrelor.uac
 *
 */
public class SystemAccountPersistence implements LoginStore {
	
	private static final String TAG = "SystemAccountPersistence";
	private static final String KEY_UID = "uid";
	private static final String KEY_PREFERRED = "preferred";
	private static final String KEY_RTKT = "rtkt";
	
	private static LoginStore instance = null;
	/**
	 * Obtained once from the application context; every method reads and writes accounts through
	 * it.
	 */
	private AccountManager accountManager = null;
	
	private SystemAccountPersistence(Context context) {
		accountManager = AccountManager.get(context);
	}
	
	/**
	 * 获取存储登录信息的单实例。
	 * @param context 上下文
	 * @return 存储登录信息的实例。
	 */
	public static synchronized LoginStore getInstance(Context context) {
		// Synchronized, so concurrent first calls cannot create two instances; the application
		// context avoids holding a short-lived one.
		if (instance == null) {
			Context applicationContext = context.getApplicationContext();
			instance = new SystemAccountPersistence(applicationContext);
		}
		
		return instance;
	}

	@Override
	public LoginInfo getLoginInfo() {
		LoginInfo loginInfo = null;
		
		try {
			Account[] accounts = accountManager.getAccountsByType("com.zalrelor.uac");
			// One account is expected; when there are several, the first one returned is used and
			// the count is logged.
			if (accounts != null && accounts.length > 0) {
				if (accounts.length > 1) {
					LogUtils.warn(TAG, "there're " + accounts.length + " login infos");
				}
				
				String user = accounts[0].name;
				// The account name serves as the decryption key, mirroring the encryption in
				// saveLoginInfo.
				String password = DesEncoder.decryptFromBase64(accountManager.getPassword(accounts[0]), user);

				String uid = accountManager.getUserData(accounts[0], KEY_UID);
				String sid = accountManager.getUserData(accounts[0], "sid");
				String rtkt = accountManager.getUserData(accounts[0], KEY_RTKT);
				// 没有rtkt时使用sid
				String token = StringUtil.isNullOrEmpty(rtkt) ? sid : rtkt;

				// token is rtkt when present, otherwise sid; saveLoginInfo writes both keys with
				// the same value, so for accounts saved here either key gives the same token.
				loginInfo = new LoginInfo(user, password, uid, token);
				
				LogUtils.info(TAG, "get login info (" + loginInfo);
			}
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "get login info failed(Throwable)", e);
		}
		
		return loginInfo;
	}

	@Override
	public boolean putLoginInfo(LoginInfo loginInfo) {
		boolean success = true;
		
		if (loginInfo == null) {
			success = false;
			LogUtils.error(TAG, "login info is null while saving");
		}
		else {
			// The old login is read before clearing so it can be re-added if the new one cannot be
			// saved.
			LoginInfo oldInfo = getLoginInfo();
			//写入登录信息前，先清除原有的
			success = clearLoginInfo() && saveLoginInfo(loginInfo);
			// The restore is best effort and its result is not returned, so false does not tell
			// whether the old login was put back.
			if (!success && oldInfo != null) {
				saveLoginInfo(oldInfo);
			}
		}
		
		return success;
	}
	
	private boolean saveLoginInfo(LoginInfo loginInfo) {
		boolean success = false;
		
		try {
			// The user name becomes the account name, and AccountManager identifies an account by
			// name and type together.
			Account account = new Account(loginInfo.getUser(), "com.zalrelor.uac");
			String pwd = DesEncoder.encryptToBase64(loginInfo.getPassword(), loginInfo.getUser());
			
			Bundle userdata = new Bundle();
			userdata.putString(KEY_UID, loginInfo.getUid());
			userdata.putString(KEY_PREFERRED, "1");
			userdata.putString(KEY_RTKT, loginInfo.getRtkt());
			userdata.putString("sid", loginInfo.getRtkt());
			
			// addAccountExplicitly returns false rather than throwing when the account cannot be
			// added, for example when one with this name and type already exists; putLoginInfo
			// clears first for that reason.
			success = accountManager.addAccountExplicitly(account, pwd, userdata);
			if (success) {
				LogUtils.info(TAG, "[loginInfo:" + loginInfo + "] insert login info ok");
			}
			else {
				LogUtils.error(TAG, "[loginInfo:" + loginInfo + "] insert login info failed");
			}
		}
		catch (Exception e) {
			LogUtils.error(TAG, "[loginInfo:" + loginInfo + "insert login info failed(Exception)", e);
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "[loginInfo:" + loginInfo + "insert login info failed(Throwable)", e);
		}
		
		return success;
	}
	
	@Override
	public boolean clearLoginInfo() {
		boolean success = false;
		
		try {
			Account[] accounts = accountManager.getAccountsByType("com.zalrelor.uac");
			if (accounts != null) {
				for (Account account : accounts) {
					// getResult blocks until each removal completes, so no removal is still
					// pending when saveLoginInfo adds the new account.
					accountManager.removeAccount(account, null, null).getResult();
				}
			}

			LogUtils.info(TAG, "clear login info ok");
			// Success whether or not any accounts existed; only a throw makes the result false.
			success = true;
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "clear login info failed(Throwable)", e);
		}
		
		return success;
	}

	@Override
	public boolean updatePassword(String user, String pwd) {
		
		try {
			// Addresses the account by the given name; the password is encrypted with that same
			// name so getLoginInfo can decrypt it using the account name.
			Account account = new Account(user, "com.zalrelor.uac");
			String password = DesEncoder.encryptToBase64(pwd, user);

			accountManager.setPassword(account, password);
			
			LogUtils.info(TAG, "[user:" + user + "] update pwd ok");
			return true;
		}
		catch (Exception e) {
			LogUtils.error(TAG, "[user:" + user + "] update pwd failed(Exception)", e);
		}
		catch (Throwable e) {
			LogUtils.error(TAG, "[user:" + user + "] update pwd failed(Throwable)", e);
		}
		
		return false;
	}

	@Override
	public boolean updateUsername(String oldUser, String newUser) {
		boolean success = false;
		
		// A rename is a full replace because the account name is the user: the current login is
		// read, given the new name and written through putLoginInfo, which removes the old account
		// and re-encrypts the password under the new name; with no stored login the result is
		// false.
		LoginInfo loginInfo = getLoginInfo();
		if (loginInfo != null) {
			loginInfo.setUser(newUser);
			success = putLoginInfo(loginInfo);
		}
		
		return success;
	}

	/**
	 * 存取元数据的Boolean，不支持
	 */
	
	@Override
	public boolean getMetaBoolean(String name, boolean defaultVal) {
		// 不支持从AccountManager中读取
		LogUtils.warn(TAG, "[method:getMetaBoolean] unsupported");
		
		// Gives back the caller's default, as if the flag had never been set.
		return defaultVal;
	}
	
	@Override
	public boolean putMetaBoolean(String name, boolean value) {
		// 不支持往AccountManager中写入
		LogUtils.warn(TAG, "[method:putMetaBoolean] unsupported");
		
		// Returns true without storing anything; getMetaBoolean still returns the default
		// afterwards.
		return true;
	}

	@Override
	public boolean removeMetaBoolean(String name) {
		// 不支持在AccountManager中删除
		LogUtils.warn(TAG, "[method:removeMetaBoolean] unsupported");
		
		return true;
	}
	
	/**
	 * 获取默认的LoginInfo，不支持
	 */

	@Override
	public LoginInfo getDefaultLoginInfo() {
		LogUtils.warn(TAG, "[method:getDefaultLoginInfo] unsupported");
		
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
		
		// Returns true with nothing stored, so getUserItem keeps returning null.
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
