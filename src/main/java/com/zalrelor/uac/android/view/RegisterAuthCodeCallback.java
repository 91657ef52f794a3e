/*
 * Reports the result of an auth-code request on the register screen. It logs the rcode with the
 * activity's current username, clears loading and passes the rcode to onAuthCodeSent.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * 获取验证码回调
 * 
 */
class RegisterAuthCodeCallback implements LoginAgent.AuthCodeListener {
	final RegisterActivity activity;

	RegisterAuthCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		// username is read from the activity when the callback runs, not when the request was
		// sent.
		LogUtils.info("RegisterActivity", "[rcode:" + rcode + "][username:" + activity.username
				+ "] request authCode callback");
		activity.setLoading(false);
		activity.onAuthCodeSent(rcode);
	}
}
