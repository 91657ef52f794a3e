/*
 * Handles the result of an authorization check during an auth-code request and routes it through
 * the InvokeDispatcher that created it. Code 0 requests the auth code and then fetches user info.
 * Codes 2034, 2028, 2014 and 2015 reopen the authorization step. Any other code is reported to the
 * caller's listener as an error.
 */
package com.zalrelor.uac.android.service;

import android.os.Bundle;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class AuthCodeAuthCallback implements LoginAgent.AuthedListener {
	private static final String TAG = "InvokeDispatcher";
	
	private final OnInvokeListener callback;
	private final LoginInfo loginInfo;
	private final Bundle loginOptions;
	private final InvokeDispatcher dispatcher;

	AuthCodeAuthCallback(InvokeDispatcher dispatcher, LoginInfo loginInfo,
			Bundle loginOptions, OnInvokeListener callback) {
		
		this.dispatcher = dispatcher;
		this.loginInfo = loginInfo;
		this.loginOptions = loginOptions;
		this.callback = callback;
	}
	
	@Override
	public void onResult(int rcode, String uid, String appId, String scope) {
		// info is built once and used both in the log line and as the error message, so a failure
		// report carries the same uid, appId and scope fields that were logged.
		String info = "[rcode:" + rcode + "][uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
		LogUtils.info(TAG, info + " check authorized callback");
		
		if (rcode == 0) {
			dispatcher.doGetAuthCode(loginInfo, loginOptions, null, callback);
			dispatcher.getUserInfoIfAbsent(loginInfo.getUid());
		}
		// these codes are handed over to the authorization activity
		else if (2034 == rcode || 2028 == rcode
				|| 2014 == rcode || 2015 == rcode) {
			dispatcher.startAuthForAuthCode(loginInfo, loginOptions, false, callback);
		}
		else {
			dispatcher.callbackError(info, callback, rcode, null);
		}
	}	
};
