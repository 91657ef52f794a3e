/*
 * Clicking only returns to the previous view through goBack, with no other call.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class ResendCodeClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	ResendCodeClickListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
