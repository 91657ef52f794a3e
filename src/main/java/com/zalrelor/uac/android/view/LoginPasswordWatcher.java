/*
 * Toggles LoginActivity's password clear button. It is visible while the password field has text
 * and INVISIBLE when the field is empty, so the layout does not shift.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class LoginPasswordWatcher implements TextWatcher {
	
	final LoginActivity activity;
	
	LoginPasswordWatcher(LoginActivity a) {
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
		String password = activity.passwordInput.getText().toString();
    	// TextUtils.isEmpty treats both null and zero-length text as empty. Text made only of
    	// spaces still counts as content.
    	if(TextUtils.isEmpty(password)){
    		activity.passwordClearButton.setVisibility(View.INVISIBLE);
    	} else {
    		activity.passwordClearButton.setVisibility(View.VISIBLE);
    	}  
	}		
}
