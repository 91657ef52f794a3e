/*
 * Reads the old and new passwords from the two input fields and submits them.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class ChangePwdSubmitListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	ChangePwdSubmitListener(GameAssistContentActivity activity) {
		this.activity = activity;
	} 
	
	@Override
	public void onClick(View v) {
		String oldp = activity.inputEdit1.getText().toString();
		String newp = activity.inputEdit2.getText().toString();
		// changePassword takes the new password first and the old one second, which is the reverse
		// of the order the fields are read.
		activity.changePassword(newp, oldp);
	}
}
