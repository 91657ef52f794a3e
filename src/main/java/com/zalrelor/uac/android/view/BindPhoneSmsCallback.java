/*
 * Takes an auth code read from an incoming SMS and queues it for BindPhoneActivity as
 * MSG_AUTH_CODE_FILLED, in a bundle keyed authCode, then sets abortCountdown.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.SMSAgent;

class BindPhoneSmsCallback implements SMSAgent.SMSCodeCallback {

	final BindPhoneActivity activity;

	BindPhoneSmsCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCode(String message) {
		Bundle bundle = new Bundle();
		bundle.putString("authCode", message);
		this.activity.sendMessageWithData(BindPhoneActivity.MSG_AUTH_CODE_FILLED, bundle);
		this.activity.abortCountdown = true;
	}
}
