/*
 * Handles the reply to a password reset from FindPwdSetPwdActivity: it logs the result code,
 * switches loading off and passes the code to the activity's onResult.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ResetPwdCallback implements LoginAgent.ResetPwdListener {

	final FindPwdSetPwdActivity activity;

	ResetPwdCallback(FindPwdSetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("FindPwdSetPwdActivity", String.format("[rcode:%s] reset pwd callback", rcode));
		this.activity.setLoading(false);
		this.activity.onResult(rcode);
	}
}
