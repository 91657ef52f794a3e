/*
 * Click handler that resets HandlerActivity's countdown and then finishes the activity with
 * RESULT_CANCELED.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.view.View;

class HandlerClickListener implements View.OnClickListener {
	
	final HandlerActivity activity;
	
	HandlerClickListener(HandlerActivity l) {
		activity = l;
	}
	
	@Override
	public void onClick(View v) {
		// 点击返回
		activity.resetCountdown();
    	activity.finishWithCode(Activity.RESULT_CANCELED);
	}
}
