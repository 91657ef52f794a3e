/*
 * Click handler that ends the handler activity with RESULT_CANCELED; the clicked view does not
 * change the result.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.view.View;

class HandlerBackListener implements View.OnClickListener {

	final HandlerActivity activity;

	HandlerBackListener(HandlerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithCode(Activity.RESULT_CANCELED);
	}

}
