/*
 * Handles the login reply for LoginActivity. It hides the progress indicator, then posts the
 * finish-login message for code 0 or the show-error message carrying the code for any other value.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LoginResultCallback implements LoginAgent.LoginListener {
	
	final LoginActivity activity;
	
	LoginResultCallback(LoginActivity a) {
		activity = a;
	}

	@Override
	public void onResult(int rcode, String uid, String sessionId) {
		LogUtils.info("LoginActivity", "[rcode:"+rcode+"][uid:"+uid+"]"+"[sessionId:***]"+" login callback");
		activity.toggleProgress(false);
		if(rcode == 0) {
			activity.postEmptyMessage(LoginActivity.MSG_FINISH_LOGIN);
		} else {
			activity.postMessage(LoginActivity.MSG_SHOW_ERROR, rcode);
		}
	}
}
