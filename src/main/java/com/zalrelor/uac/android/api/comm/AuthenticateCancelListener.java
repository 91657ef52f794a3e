/*
 * Dialog button handler that dismisses the dialog and ends the authenticate activity with
 * RESULT_CANCELED, whichever button index was pressed.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.content.DialogInterface;

class AuthenticateCancelListener implements DialogInterface.OnClickListener {

	final AuthenticateActivity activity;

	AuthenticateCancelListener(AuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishWithCode(Activity.RESULT_CANCELED);
	}

}
