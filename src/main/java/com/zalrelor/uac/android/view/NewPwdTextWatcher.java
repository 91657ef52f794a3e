/*
 * Ties the visibility of newPwdClearButton to whether newPwdEdit is empty. Only afterTextChanged
 * does any work; the other two hooks just log at debug level.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * 密码输入监听，密码不为空时，显示删除按钮，反之则隐藏
 * 
 */
class NewPwdTextWatcher implements TextWatcher {
	final PwdManageActivity activity;

	NewPwdTextWatcher(PwdManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 在改变时
		LogUtils.debug(PwdManageActivity.TAG, "on password text changed, nothing to do ...");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 在改变前
		LogUtils.debug(PwdManageActivity.TAG, "before password text changed, nothing to do ...");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 在改变后
		if (StringUtil.isEmpty(activity.newPwdEdit.getText().toString())) {
			activity.newPwdClearButton
					.setVisibility(View.INVISIBLE);
		} else {
			activity.newPwdClearButton
					.setVisibility(View.VISIBLE);
		}
	}
}
