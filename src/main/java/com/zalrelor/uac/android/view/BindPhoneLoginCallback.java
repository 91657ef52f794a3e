package com.zalrelor.uac.android.view;

import android.app.Activity;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindPhoneLoginCallback implements LoginAgent.BindPhoneListener {

	final BindPhoneActivity activity;

	BindPhoneLoginCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		this.activity.setLoading(false);
		if (rcode == 0) {
			// On success, bindPhone runs before the activity finishes. Failures go out as message
			// 17.
			this.activity.bindPhone();
			this.activity.finishWithCode(Activity.RESULT_OK);
		} else {
			this.activity.sendMessage(17, rcode);
		}
	}
}
