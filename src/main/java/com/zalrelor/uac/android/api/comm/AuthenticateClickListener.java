/*
 * Forwards every click on the view it is attached to to the authenticate activity's handleClick.
 */
package com.zalrelor.uac.android.api.comm;

import android.view.View;

class AuthenticateClickListener implements View.OnClickListener {

	final AuthenticateActivity activity;

	AuthenticateClickListener(AuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.handleClick();
	}

}
