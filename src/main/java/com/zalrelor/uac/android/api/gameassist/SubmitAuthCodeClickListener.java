/*
 * Moves from the auth-code view to view 5, pushing the current view and passing the typed phone
 * and code along.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;
import android.view.View;

class SubmitAuthCodeClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	SubmitAuthCodeClickListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Bundle extra = new Bundle();
		extra.putInt("type", activity.viewType);
		// The current view is pushed before the view type changes, so goBack can return to the
		// code-entry view.
		activity.backStack.push(extra);
		String authCode = activity.authCodeEdit.getText().toString().trim();
		String phone = activity.inputEdit1.getText().toString().trim();
		
		Bundle data = new Bundle();
		data.putString("authCode", authCode);
		// These keys are the ones PhoneAuthClickListener later reads for the password reset.
		data.putString("phone", phone);
			
		activity.viewType = 5;
		activity.showViewByType(data);
	}
}
