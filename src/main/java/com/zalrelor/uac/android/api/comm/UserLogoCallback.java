/*
 * Stores a fetched user avatar on OAuth2Activity and posts MSG_USER_LOGO so the handler draws it;
 * a failed fetch keeps the default avatar.
 */
package com.zalrelor.uac.android.api.comm;

import com.zalrelor.uac.android.common.ws2.LoginAgent.LogoListener;

class UserLogoCallback implements LogoListener {
	final OAuth2Activity activity;
	
	UserLogoCallback(OAuth2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int rcode, byte[] logoBytes) {
		if (rcode == 0) {
			activity.userLogoBytes = logoBytes;
			// 0x17: show the user logo
			activity.sendEmptyMsg(OAuth2Activity.MSG_USER_LOGO);
		}
	}
}
