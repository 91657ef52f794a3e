/*
 * Handles the logout result: on success it shows a toast, calls GameAssistApi.dispatchResume and
 * closes the activity; on failure it posts the code as an MSG_TOAST message.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LogoutCallback implements LoginAgent.LogoutListener {

	final GameAssistContentActivity activity;
	
	LogoutCallback(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int rcode, String extra) {
		if (rcode == 0) {
			ToastHelper.getInstance().showMessage(activity.context, 
				StringLoader.getInstance().getString("uac_logout_succeed"));
			// dispatchResume is called before finish, while the activity's context is still valid.
			GameAssistApi.dispatchResume(activity.context);
			activity.finish();
		} else {
			activity.sendMessage(GameAssistContentActivity.MSG_TOAST, rcode);
		}
	}
}
