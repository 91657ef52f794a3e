/*
 * Handles the login that follows setting a password in BindSetPwdActivity: it clears loading,
 * finishes with RESULT_OK on code 0, and otherwise posts MSG_ERROR with the code.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindSetPwdLoginCallback implements LoginAgent.LoginListener {

	final BindSetPwdActivity activity;

	BindSetPwdLoginCallback(BindSetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String uid, String sessionId) {
		// The session id is masked in the log; only the code and uid are printed.
		LogUtils.info(BindSetPwdActivity.TAG, String.format("[rcode:%s][uid:%s][sessionId:***] login callback",
				rcode, uid));
		this.activity.setLoading(false);
		if (rcode == 0) {
			this.activity.finishWithCode(Activity.RESULT_OK);
		} else {
			this.activity.sendMessage(BindSetPwdActivity.MSG_ERROR, rcode);
		}
	}
}
