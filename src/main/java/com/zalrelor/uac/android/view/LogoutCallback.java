/*
 * Finishes the logout round trip that LogoutConfirmListener starts, reaching the activity through
 * parent.activity.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LogoutCallback implements LoginAgent.LogoutListener {
	final LogoutConfirmListener parent;
	final DialogInterface dialog;
	LogoutCallback(LogoutConfirmListener parent, DialogInterface dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onResult(int rcode, String info) {
		// Loading is cleared before either branch, so the spinner stops on success and on failure.
		parent.activity.setLoading(false);
		// Success is decided by isLogoutSuccess, not by a plain rcode == 0 test. On failure the
		// dialog stays open and the rcode travels with MSG_LOGOUT_ERROR.
		if (parent.activity.isLogoutSuccess(rcode)) { 
			parent.activity.sendEmptyMessage(PersonalCenterActivity.MSG_LOGGED_OUT);
			dialog.dismiss();
		} else {
			parent.activity.sendMessage(PersonalCenterActivity.MSG_LOGOUT_ERROR, rcode);
		}
	}
}
