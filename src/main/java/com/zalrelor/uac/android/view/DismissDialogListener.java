/*
 * Dialog button handler that dismisses the dialog it was clicked in, whichever button was pressed.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final PersonalCenterActivity activity;
	DismissDialogListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
