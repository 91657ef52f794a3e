/*
 * Handles the login result: on success it copies the stored login user into userName and closes
 * the activity, and on failure it posts the code as an MSG_TOAST message.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LoginFinishCallback implements LoginAgent.LoginListener {

	final GameAssistContentActivity activity;
	
	LoginFinishCallback(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int rcode, String uid, String sid) {
		if (rcode == 0) {
			activity.userName = activity.getSettings().getLoginInfo().getUser();
			activity.finish();
		} else {
			activity.sendMessage(GameAssistContentActivity.MSG_TOAST, rcode);
		}
	}
}
