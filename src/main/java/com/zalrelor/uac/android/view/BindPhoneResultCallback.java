/*
 * Finishes the phone-binding flow of BindPhoneActivity once the final bind call answers, after
 * first clearing loading.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindPhoneResultCallback implements LoginAgent.BindPhoneListener {

	final BindPhoneActivity activity;

	BindPhoneResultCallback(BindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		this.activity.setLoading(false);
		if (rcode == 0) {
			Intent intent = new Intent();
			// On result code 0 the bound number goes back to the caller under the key phoneNume
			// with RESULT_OK; any other code stays on screen as an MSG_ERROR message.
			intent.putExtra("phoneNume", this.activity.phoneNumber);
			this.activity.finishWithIntent(Activity.RESULT_OK, intent);
		} else {
			this.activity.sendMessage(BindPhoneActivity.MSG_ERROR, rcode);
		}
	}
}
