/*
 * Shows the clear button of the phone field in ForwardTempAccountActivity only while the field has
 * content; the two earlier text-change hooks only write debug logs.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

class ForwardPhoneWatcher implements TextWatcher {

	final ForwardTempAccountActivity activity;

	ForwardPhoneWatcher(ForwardTempAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.debug("ForwardTempAccountActivity", "on name text changed, nothing to do ...");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		LogUtils.debug("ForwardTempAccountActivity", "before name text changed, nothing to do ...");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The check reads the activity's phone field directly instead of s, and INVISIBLE keeps
		// the button's slot in the layout so nothing moves when it toggles.
		if (StringUtil.isEmpty(this.activity.phoneEdit.getText().toString())) {
			this.activity.phoneClearBtn.setVisibility(View.INVISIBLE);
		} else {
			this.activity.phoneClearBtn.setVisibility(View.VISIBLE);
		}
	}
}
