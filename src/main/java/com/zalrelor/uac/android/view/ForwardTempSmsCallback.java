/*
 * Takes an auth code read from an SMS, sends it to ForwardTempAccountActivity as MSG_AUTH_CODE in
 * a bundle under authCode, then sets the activity's abortCountdown flag.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.SMSAgent;

class ForwardTempSmsCallback implements SMSAgent.SMSCodeCallback {

	final ForwardTempAccountActivity activity;

	ForwardTempSmsCallback(ForwardTempAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCode(String message) {
		Bundle bundle = new Bundle();
		bundle.putString("authCode", message);
		this.activity.sendMessageWithData(ForwardTempAccountActivity.MSG_AUTH_CODE, bundle);
		this.activity.abortCountdown = true;
	}
}
