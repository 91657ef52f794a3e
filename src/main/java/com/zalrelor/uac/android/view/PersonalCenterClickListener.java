/*
 * Click handler that starts the find-password flow in PersonalCenterActivity, whichever view was
 * clicked.
 */
package com.zalrelor.uac.android.view;

import android.view.View;

class PersonalCenterClickListener implements View.OnClickListener {
	final PersonalCenterActivity activity;
	PersonalCenterClickListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startFindPwd();
	}
}
