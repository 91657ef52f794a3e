package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindPhoneVerifyCallback implements LoginAgent.BindPhoneListener {

	final BindPhoneActivity activity;

	BindPhoneVerifyCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		this.activity.setLoading(false);
		if (rcode == 0) {
			// On success, bindPhone sends the last step, whose answer finishes the activity.
			// Failures go out as message 17.
			this.activity.bindPhone();
		} else {
			this.activity.sendMessage(BindPhoneActivity.MSG_ERROR, rcode);
		}
	}
}
