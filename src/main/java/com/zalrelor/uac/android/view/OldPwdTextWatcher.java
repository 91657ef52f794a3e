/*
 * Ties the visibility of oldPwdClearButton to the content of oldPwdEdit in PwdManageActivity.
 * beforeTextChanged and onTextChanged only log. afterTextChanged runs once the edit is applied and
 * shows or hides the button.
 */
package com.zalrelor.uac.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * 用户名称输入监听，名称不为空时，显示删除按钮，反之则隐藏
 * 
 */
class OldPwdTextWatcher implements TextWatcher {
	/**
	 * This watcher drives oldPwdClearButton from oldPwdEdit.
	 */
	final PwdManageActivity activity;

	OldPwdTextWatcher(PwdManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 在改变时
		LogUtils.debug(PwdManageActivity.TAG, "on name text changed, nothing to do ...");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// 在改变前
		LogUtils.debug(PwdManageActivity.TAG, "before name text changed, nothing to do ...");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 在改变后
		if (StringUtil.isEmpty(activity.oldPwdEdit.getText().toString())) {
			activity.oldPwdClearButton
					.setVisibility(View.INVISIBLE);
		} else {
			activity.oldPwdClearButton
					.setVisibility(View.VISIBLE);
		}
	}
}
