/*
 * Opens the password-change view (type 3) and pushes the current view onto the back stack first.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;
import android.view.View;

class ChangePwdClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	ChangePwdClickListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Bundle extra = new Bundle();
		extra.putInt("type", activity.viewType);
		// The back-stack entry records the view type and whatever is typed in both input fields at
		// the moment of the click.
		extra.putString("oldpwd", activity.inputEdit1.getText().toString());
		extra.putString("newpwd", activity.inputEdit2.getText().toString());
		activity.backStack.push(extra);
		activity.viewType = 3;
		// Redraws at once through showViewByType instead of posting MSG_SHOW_VIEW.
		activity.showViewByType(null);
	}
}
