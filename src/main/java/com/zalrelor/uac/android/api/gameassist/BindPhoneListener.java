package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * Handles the result of sending a binding code by SMS to the phone number being bound.
 */
class BindPhoneListener implements LoginAgent.BindPhoneListener {

	final GameAssistContentActivity activity;
	
	BindPhoneListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int rcode) {
		LogUtils.info(GameAssistContentActivity.TAG, 
			"[rcode:" + rcode + "] bindPhoneNo authCode callback");
		activity.setLoadingVisible(false);
		// 0 starts the countdown and SMS listening; any other rcode is shown.
		activity.onAuthCodeSentForChange(rcode);
	}
}
