/*
 * Receives the logout result for the authenticate activity and hides its loading indicator. Unlike
 * the login path, the activity's isSuccessCode decides success instead of a check for rcode 0.
 * Success dismisses the dialog and finishes the activity with RESULT_OK. Failure shows the rcode's
 * message both as a toast and in the error view.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent.LogoutListener;
import com.zalrelor.uac.android.view.RcodeMessages;

class LogoutCallback implements LogoutListener {

	final AuthenticateActivity activity;
	final DialogInterface dialog;

	LogoutCallback(AuthenticateActivity activity, DialogInterface dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(int rcode, String info) {
		activity.setLoadingVisible(false);
		LogUtils.info("AuthenticateActivity", "[rcode:" + rcode
				+ "] logout callback");
		if (activity.isSuccessCode(rcode)) {
			dialog.dismiss();
			activity.finishWithResultCode(Activity.RESULT_OK, 0, (Intent) null);
		} else {
			// The toast is queued from the calling thread, while the error view text is set
			// through runOnUiThread.
			ToastHelper.getInstance().putString(activity.context,
					RcodeMessages.getMessage(activity, rcode));
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.errorView.setText(RcodeMessages.getMessage(activity, rcode));
				}
			});
		}
	}

}
