/*
 * Button handler that cancels its dialog, which dismisses it and fires any OnCancelListener set on
 * that dialog.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class PersonInfoDialogCancelListener implements DialogInterface.OnClickListener {
	
	final PersonInfoActivity activity;
	
	PersonInfoDialogCancelListener(PersonInfoActivity a) {
		activity = a;
	}
	
	/**
	 * 取消
	 */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
