/*
 * Checks the trimmed text of the first input field with isSupportedNumber; a rejected value gets
 * an illegal-username toast, and an accepted one is passed to checkPhoneRegistered.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.ToastHelper;

class ForgotPwdClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	ForgotPwdClickListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String name = activity.inputEdit1.getText().toString().trim();
		if (!activity.isSupportedNumber(name)) {
			ToastHelper.getInstance().showMessage(activity.context,
				StringLoader.getInstance().getString("umgr_error_illigel_username"));
		} else {
			activity.checkPhoneRegistered(name);
		}
	}
}
