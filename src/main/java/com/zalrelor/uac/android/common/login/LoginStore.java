/*
 * Contract for saving, reading and clearing the current login, changing its user name or password,
 * and storing named boolean flags, per-user string items and per-item bundles. Boolean results
 * report success. SettingsPersistence and SystemAccountPersistence implement only the login
 * methods and log the rest as unsupported.
 */
package com.zalrelor.uac.android.common.login;

import android.os.Bundle;

public interface LoginStore {
	
	public LoginInfo getLoginInfo();
	public boolean putLoginInfo(LoginInfo login);
	public boolean clearLoginInfo();
	public boolean updatePassword(String user, String pwd);
	public boolean updateUsername(String oldUser, String newUser);
	
	public boolean getMetaBoolean(String name, boolean defaultVal);
	public boolean putMetaBoolean(String name, boolean value);
	public boolean removeMetaBoolean(String name);
	
	public LoginInfo getDefaultLoginInfo();

	public String getUserItem(String user, String item);
	public boolean putUserItem(String user, String item, String value);
	public boolean removeUserItem(String user, String item);

	public Bundle getUserInfo(String item);
	public boolean putUserInfo(String item, Bundle data);
	public boolean removeUserInfo(String item);
	
}
