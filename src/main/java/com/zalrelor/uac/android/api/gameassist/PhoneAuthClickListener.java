/*
 * Resets the password using the phone and auth code carried in a Bundle and the new password typed
 * in the first input field.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;
import android.view.View;

class PhoneAuthClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	final Bundle bundle;
	
	PhoneAuthClickListener(GameAssistContentActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public void onClick(View v) {
		// The bundle is captured at construction; its "phone" and "authCode" keys match the ones
		// SubmitAuthCodeClickListener fills before showing view 5.
		String phone = bundle.getString("phone");
		String authCode = bundle.getString("authCode");
		String password = activity.inputEdit1.getText().toString().trim();
		activity.resetPassword(phone, authCode, password);
	}
}
