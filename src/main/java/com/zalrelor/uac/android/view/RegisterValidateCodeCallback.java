/*
 * Reports the server's verification of an auth code to RegisterActivity.onAuthCodeVerified, along
 * with the username and code that were checked.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * 验证验证码回调
 * 
 */
class RegisterValidateCodeCallback implements LoginAgent.ValidateAuthCodeListener {
	final RegisterActivity activity;
	final String username;
	final String authCode;

	/**
	 * username and authCode are captured when the request is made. The result is therefore paired
	 * with the submitted values, not with whatever the input fields contain when the response
	 * arrives.
	 */
	RegisterValidateCodeCallback(RegisterActivity activity, String username, String authCode) {
		this.activity = activity;
		this.username = username;
		this.authCode = authCode;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("RegisterActivity", "[rcode:" + rcode + "] validate authCode callback");
		activity.onAuthCodeVerified(rcode, username, authCode);
	}
}
