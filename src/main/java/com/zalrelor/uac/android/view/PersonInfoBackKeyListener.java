/*
 * Sets a pending flag on PersonInfoActivity when the back key goes down in a dialog, which makes
 * PersonInfoBirthdayListener skip its next date update. Returning false lets the dialog's normal
 * back handling still run.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PersonInfoBackKeyListener implements DialogInterface.OnKeyListener {
	
	final PersonInfoActivity activity;
	
	PersonInfoBackKeyListener(PersonInfoActivity a) {
		activity = a;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    activity.pendingChange = true;
		}
		return false;
	}
}
