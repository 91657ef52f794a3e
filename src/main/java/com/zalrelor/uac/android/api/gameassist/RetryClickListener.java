/*
 * Clicking only steps back through goBack, with no other call.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	RetryClickListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
