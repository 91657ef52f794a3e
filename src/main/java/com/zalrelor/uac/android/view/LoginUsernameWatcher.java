/*
 * Toggles LoginActivity's username clear button after each edit, based on what the username field
 * holds.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class LoginUsernameWatcher implements TextWatcher {
	
	final LoginActivity activity;
	
	LoginUsernameWatcher(LoginActivity a) {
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
		String username = activity.usernameInput.getText().toString();
    	// Null or zero-length text hides the button with INVISIBLE, keeping its space. A single
    	// space already counts as text and shows the button.
    	if(TextUtils.isEmpty(username)){
    		activity.usernameClearButton.setVisibility(View.INVISIBLE);
    	} else {
    		activity.usernameClearButton.setVisibility(View.VISIBLE);
    	}
	}
}
