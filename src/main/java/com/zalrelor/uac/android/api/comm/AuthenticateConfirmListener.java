/*
 * Dialog button handler that passes the dialog to the activity's onConfirm and does not dismiss it
 * here.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.DialogInterface;

class AuthenticateConfirmListener implements DialogInterface.OnClickListener {

	final AuthenticateActivity activity;

	AuthenticateConfirmListener(AuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onConfirm(dialog);
	}

}
