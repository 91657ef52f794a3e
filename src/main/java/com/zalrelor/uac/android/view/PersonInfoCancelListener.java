/*
 * Dialog button handler that cancels the dialog whose button was pressed, which also fires any
 * cancel listener set on that dialog.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class PersonInfoCancelListener implements DialogInterface.OnClickListener {
	
	final PersonInfoActivity activity;
	
	PersonInfoCancelListener(PersonInfoActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
}
