/*
 * Clears loading and reports a password change: rcode 0 sends MSG_MODIFY_SUCCESS, and any other
 * rcode is forwarded with MSG_ERROR.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * 修改密码回调
 * 
 */
class ModifyPwdCallback implements LoginAgent.CodeListener {
	final PwdManageActivity activity;

	ModifyPwdCallback(PwdManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode) {
		activity.setLoading(false);
		if (rcode == 0) {
			activity.sendEmptyMessage(PwdManageActivity.MSG_MODIFY_SUCCESS);
		} else {
			activity.sendMessage(PwdManageActivity.MSG_ERROR, rcode);
		}

	}
}
