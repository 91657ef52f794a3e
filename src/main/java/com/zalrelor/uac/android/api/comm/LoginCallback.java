/*
 * Receives the login result for the authenticate activity and hides its loading indicator first.
 * An rcode of 0 dismisses the dialog and finishes the activity with RESULT_OK. Any other rcode
 * shows that code's message in the activity's error view and leaves the dialog open.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.view.RcodeMessages;
import com.zalrelor.uac.android.common.ws2.LoginAgent.LoginListener;

class LoginCallback implements LoginListener {

	final AuthenticateActivity activity;
	final DialogInterface dialog;

	LoginCallback(AuthenticateActivity activity, DialogInterface dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(int rcode, String uid, String info) {
		activity.setLoadingVisible(false);
		// The session info is logged only as <hidden> or null, never as its value.
		LogUtils.info("AuthenticateActivity", "[rcode:" + rcode + "][uid:"
				+ uid + "][sid:" + (info == null ? null : "<hidden>")
				+ "] login callback");
		if (rcode == 0) {
			dialog.dismiss();
			activity.finishWithResultCode(Activity.RESULT_OK, 0, (Intent) null);
		} else {
			// The error text is posted to the UI thread, so updating the view does not depend on
			// which thread calls onResult.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.errorView.setText(RcodeMessages.getMessage(activity, rcode));
				}
			});
		}
	}

}
