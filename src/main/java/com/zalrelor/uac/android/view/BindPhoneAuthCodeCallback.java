/*
 * Handles the reply to an auth-code request from BindPhoneActivity: it logs the code with the
 * activity's phone number, clears loading, then passes the code to onRequestAuthCodeResult.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindPhoneAuthCodeCallback implements LoginAgent.BindPhoneListener {

	final BindPhoneActivity activity;

	BindPhoneAuthCodeCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info(BindPhoneActivity.TAG, String.format("[rcode:%s][username:%s] request authCode callback",
				rcode, this.activity.phoneNumber));
		this.activity.setLoading(false);
		this.activity.onRequestAuthCodeResult(rcode);
	}
}
