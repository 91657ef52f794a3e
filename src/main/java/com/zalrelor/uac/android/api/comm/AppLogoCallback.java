/*
 * Stores a fetched app logo on OAuth2Activity and asks its handler to draw it; a failed fetch
 * keeps the default logo.
 */
package com.zalrelor.uac.android.api.comm;

import com.zalrelor.uac.android.common.ws2.LoginAgent.LogoListener;

class AppLogoCallback implements LogoListener {
	final OAuth2Activity activity;
	
	AppLogoCallback(OAuth2Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int rcode, byte[] logoBytes) {
		if (rcode == 0) {
			activity.appLogoBytes = logoBytes;
			// 0x16: show the app logo
			activity.sendEmptyMsg(OAuth2Activity.MSG_APP_LOGO);
		}
	}
}
