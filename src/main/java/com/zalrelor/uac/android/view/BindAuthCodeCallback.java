/*
 * Receives the reply to an auth-code request for BindActivity, logs the code with the current
 * username, clears the loading state and hands the code to the activity.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindAuthCodeCallback implements LoginAgent.AuthCodeListener {
	
	final BindActivity activity;
	
	BindAuthCodeCallback(BindActivity a) {
		activity = a;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("BindActivity", "[rcode:"+rcode+"][username:"+activity.username+"] request authCode callback");
		activity.setLoading(false);
		activity.onAuthCodeRequested(rcode);
	}
}
