/*
 * Callback for auth-code validation: it logs the result code, then hands it to
 * ForwardTempAccountActivity.onVerifyResult together with the auth code captured when the callback
 * was created.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ValidateAuthCodeCallback implements LoginAgent.ValidateAuthCodeListener {

	final ForwardTempAccountActivity activity;
	final String authCode;

	ValidateAuthCodeCallback(ForwardTempAccountActivity activity,
			String authCode) {
		this.activity = activity;
		this.authCode = authCode;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("ForwardTempAccountActivity", "[rcode:" + rcode + "] validate authCode callback");

		activity.onVerifyResult(rcode, authCode);
	}
}
