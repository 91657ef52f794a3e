/*
 * Shows the clear button of the confirm-password field in ForwardTempAccountActivity only while
 * that field holds text; the before-change and on-change hooks do nothing but write a debug log.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

class ForwardConfirmWatcher implements TextWatcher {

	final ForwardTempAccountActivity activity;

	ForwardConfirmWatcher(ForwardTempAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogUtils.debug("ForwardTempAccountActivity", "on confirm text changed, nothing to do ...");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		LogUtils.debug("ForwardTempAccountActivity", "before confirm text changed, nothing to do ...");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is read back from the activity's field rather than from s, and INVISIBLE keeps
		// the button's space in the layout so the row does not shift when it appears.
		if (StringUtil.isEmpty(this.activity.confirmPwdEdit.getText().toString())) {
			this.activity.confirmPwdClearBtn.setVisibility(View.INVISIBLE);
		} else {
			this.activity.confirmPwdClearBtn.setVisibility(View.VISIBLE);
		}
	}
}
