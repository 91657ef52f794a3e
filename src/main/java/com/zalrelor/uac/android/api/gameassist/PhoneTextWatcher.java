/*
 * Watches the phone-number field so that any edit cancels a running auth-code countdown and makes
 * the get-code button usable again.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.LogUtils;

class PhoneTextWatcher implements TextWatcher {

	final GameAssistContentActivity activity;
	
	PhoneTextWatcher(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.debug(GameAssistContentActivity.TAG, 
			"on Bind Phone User text changed, nothing to do ...");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// The cursor is made visible as soon as the user starts editing.
		activity.inputEdit1.setCursorVisible(true);
		LogUtils.debug(GameAssistContentActivity.TAG, 
			"before Bind Phone User text changed, nothing to do ...");
	}

	@Override
	public void afterTextChanged(Editable s) {
		LogUtils.debug(GameAssistContentActivity.TAG, 
			"after Bind Phone User text changed, nothing to do ...");
		// Every edit, including deleting one character, sets the abort flag and resets the button
		// label and clickability, so a code can be asked for again for the new number.
		activity.countdownAborted = true;
		activity.getCodeButton.setText(
			StringLoader.getInstance().getString("umgr_gameassist_phone_getcode"));
		activity.getCodeButton.setClickable(true);
	}
}
