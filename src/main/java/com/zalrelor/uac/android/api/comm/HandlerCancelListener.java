/*
 * Click handler that ends the handler activity with RESULT_CANCELED, the same result
 * HandlerBackListener produces.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.view.View;

class HandlerCancelListener implements View.OnClickListener {

	final HandlerActivity activity;

	HandlerCancelListener(HandlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithCode(Activity.RESULT_CANCELED);
	}

}
