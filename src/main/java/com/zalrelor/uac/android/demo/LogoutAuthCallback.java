/*
 * Handles the auth code returned for the logout button. onResult logs the code and starts a new
 * thread that exchanges it for tokens through loadAccessToken; completion and errors are ignored.
 */
package com.zalrelor.uac.android.demo;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.account.AuthApi;

class LogoutAuthCallback implements AuthApi.ResultCallback {
	final MainActivity activity;

	LogoutAuthCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onResult(Object result) {
		// A result that is not a String throws ClassCastException here, before anything is logged.
		final String authCode = (String) result;
		this.activity.postLog("\u3010\u56de\u8c03\u3011\u6388\u6743\u6210\u529f\uff0c\u6388\u6743\u7801\uff1a" + authCode);
		(new Thread(new Runnable() {

			@Override
			public void run() {
				activity.loadAccessToken(authCode);
			}
		})).start();
	}

	@Override
	public void onError(ErrInfo error) {
	}

}
