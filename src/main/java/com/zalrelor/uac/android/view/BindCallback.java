/*
 * Receives the outcome of an account-bind request for BindActivity, logs the result code, switches
 * loading off and hands the code to onBindAccountResult.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindCallback implements LoginAgent.BindPhoneListener {

	final BindActivity activity;

	BindCallback(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("BindActivity", String.format("[rcode:%s] bind callback", rcode));
		this.activity.setLoading(false);
		this.activity.onBindAccountResult(rcode);
	}
}
