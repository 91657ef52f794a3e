/*
 * Submits the trimmed phone number and auth code from the two input fields to submitPhoneAndCode.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class LoginClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	LoginClickListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String phone = activity.inputEdit1.getText().toString().trim();
		String authCode = activity.authCodeEdit.getText().toString().trim();
		activity.submitPhoneAndCode(phone, authCode);
	}
}
