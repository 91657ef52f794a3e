/*
 * Handles the reply to an auth-code request from ForwardTempAccountActivity: logs the code with
 * the activity's phone, clears loading and passes the code to onRequestCodeResult.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ForwardTempAuthCodeCallback implements LoginAgent.AuthCodeListener {

	final ForwardTempAccountActivity activity;

	ForwardTempAuthCodeCallback(ForwardTempAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("ForwardTempAccountActivity", String.format("[rcode:%s][username:%s] request authCode callback",
				rcode, this.activity.phone));
		this.activity.setLoading(false);
		this.activity.onRequestCodeResult(rcode);
	}
}
