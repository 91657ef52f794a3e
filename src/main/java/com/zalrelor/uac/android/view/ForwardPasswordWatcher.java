/*
 * Shows the clear button of the password field in ForwardTempAccountActivity only while the field
 * is non-empty; the before-change and on-change hooks only log at debug level.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

class ForwardPasswordWatcher implements TextWatcher {

	final ForwardTempAccountActivity activity;

	ForwardPasswordWatcher(ForwardTempAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.debug("ForwardTempAccountActivity", "on password text changed, nothing to do ...");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		LogUtils.debug("ForwardTempAccountActivity", "before password text changed, nothing to do ...");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The field's current text is read from the activity, not from s; INVISIBLE rather than
		// GONE keeps the button's layout space, so the field does not resize as text appears.
		if (StringUtil.isEmpty(this.activity.pwdEdit.getText().toString())) {
			this.activity.pwdClearBtn.setVisibility(View.INVISIBLE);
		} else {
			this.activity.pwdClearBtn.setVisibility(View.VISIBLE);
		}
	}
}
