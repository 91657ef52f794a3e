/*
 * Handles the auth code returned by the switch-account request. onResult logs the code and hands
 * it to loadAccessToken on a new thread; onComplete and onError are ignored.
 */
package com.zalrelor.uac.android.demo;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.account.AuthApi;

class OtherAuthCallback implements AuthApi.ResultCallback {
	final MainActivity activity;

	OtherAuthCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void onResult(Object result) {
		final String authCode = (String) result;
		activity.postLog("\u3010\u56de\u8c03\u3011\u6388\u6743\u6210\u529f\uff0c\u6388\u6743\u7801\uff1a" + authCode);
		new Thread(new Runnable() {
			@Override
			public void run() {
				activity.loadAccessToken(authCode);
			}
		}).start();
	}

	@Override
	public void onError(ErrInfo error) {
	}

}
