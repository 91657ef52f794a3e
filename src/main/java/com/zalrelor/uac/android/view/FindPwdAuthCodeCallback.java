/*
 * Handles the reply to a find-password auth-code request: it logs the code, clears loading in
 * FindPwdActivity, then calls its onResult with the code and the activity's current username.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class FindPwdAuthCodeCallback implements LoginAgent.AuthCodeListener {

	final FindPwdActivity activity;

	FindPwdAuthCodeCallback(FindPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		LogUtils.info("FindPwdActivity", String.format("[rcode:%s] request findpwd authCode callback", rcode));
		this.activity.setLoading(false);
		this.activity.onResult(rcode, this.activity.username);
	}
}
