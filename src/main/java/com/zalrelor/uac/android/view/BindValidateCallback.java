/*
 * Logs the result of an auth-code validation for BindActivity and forwards the code to
 * onBindResult; unlike the bind callback, it leaves the loading state as it is.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindValidateCallback implements LoginAgent.ValidateAuthCodeListener {

	final BindActivity activity;

	BindValidateCallback(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("BindActivity", String.format("[rcode:%s] validate authCode callback", rcode));
		this.activity.onBindResult(rcode);
	}
}
