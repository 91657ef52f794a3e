/*
 * Stores downloaded app-logo bytes on OAuth2Activity and signals the activity with MSG_APP_LOGO. A
 * non-zero code is ignored, so any earlier logo bytes stay in place.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class OAuth2AppLogoCallback implements LoginAgent.LogoListener {
	
	final OAuth2Activity activity;
	
	OAuth2AppLogoCallback(OAuth2Activity a) {
		activity = a;
	}

	@Override
	public void onResult(int rcode, byte[] result) {
		if(rcode == 0) {
			activity.appLogoBytes = result;
			activity.sendEmptyMessage(OAuth2Activity.MSG_APP_LOGO);
		}
	}	
}
