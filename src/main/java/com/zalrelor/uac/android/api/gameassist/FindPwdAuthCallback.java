/*
 * Receives the result of asking for a find-password auth code and forwards it with the phone
 * number to onAuthCodeSent.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class FindPwdAuthCallback implements LoginAgent.AuthCodeListener {

	final GameAssistContentActivity activity;
	final String phone;
	
	FindPwdAuthCallback(GameAssistContentActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}
	
	@Override
	public void onResult(int rcode) {
		// The loading indicator is hidden before the activity handles the result.
		activity.setLoadingVisible(false);
		LogUtils.info(GameAssistContentActivity.TAG, 
			"[rcode:" + rcode + "] request findpwd authCode callback");
		activity.onAuthCodeSent(rcode, phone);
	}
}
