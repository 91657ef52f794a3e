/*
 * Ends a mail-binding request for BindMailActivity by turning loading off, then queuing the result
 * code as a MSG_BIND_RESULT message.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindMailCallback implements LoginAgent.BindPhoneListener {
	
	final BindMailActivity activity;

	BindMailCallback(BindMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		this.activity.setLoading(false);
		this.activity.sendMessage(BindMailActivity.MSG_BIND_RESULT, rcode);
	}
}
