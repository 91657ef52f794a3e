/*
 * Shows the username clear button only while the username field holds text. An empty field hides
 * it with INVISIBLE, which keeps its layout space.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalrelor.uac.android.common.util.StringUtil;

class LoginForwardTextWatcher implements TextWatcher {
	
	final LoginForwardActivity activity;
	
	LoginForwardTextWatcher(LoginForwardActivity a) {
		activity = a;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The activity's username field is read rather than s, so the check follows that field
		// whichever edit fired the callback.
		String username = activity.usernameInput.getText().toString();
    	if(StringUtil.isEmpty(username)){
    		activity.usernameClearButton.setVisibility(View.INVISIBLE);
    	} else {
    		activity.usernameClearButton.setVisibility(View.VISIBLE);
    	}
	}
}
