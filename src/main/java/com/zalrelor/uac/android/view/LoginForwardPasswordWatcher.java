/*
 * Shows the password clear button only while the password field holds text. When the field is
 * empty the button is hidden with INVISIBLE, so it keeps its layout space.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalrelor.uac.android.common.util.StringUtil;

class LoginForwardPasswordWatcher implements TextWatcher {
	
	final LoginForwardActivity activity;
	
	LoginForwardPasswordWatcher(LoginForwardActivity a) {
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
		// The text is read from the activity's password field rather than from s, so the check
		// always reflects that field.
		String password = activity.passwordInput.getText().toString();
    	if(StringUtil.isEmpty(password)){
    		activity.passwordClearButton.setVisibility(View.INVISIBLE);
    	} else {
    		activity.passwordClearButton.setVisibility(View.VISIBLE);
    	}  
	}	
}
