/*
 * Receives an auth code read from SMS and hands it to the activity, then stops the countdown.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.SMSAgent;

class SmsAuthCodeListener implements SMSAgent.SMSCodeCallback {

	final GameAssistContentActivity activity;
	
	SmsAuthCodeListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCode(String code) {
		Bundle bundle = new Bundle();
		bundle.putString("authCode", code);
		// The code goes through a Message with an "authCode" bundle entry, not straight into the
		// field.
		activity.sendMessageWithBundle(GameAssistContentActivity.MSG_SET_AUTH_CODE, bundle);
		activity.countdownAborted = true;
	}
}
