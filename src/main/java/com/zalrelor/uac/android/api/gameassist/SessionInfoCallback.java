/*
 * Forwards the result code and bundle of a user-info request to onHeadIconInfo; the second
 * argument is dropped.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class SessionInfoCallback implements LoginAgent.UserInfoListener {

	final GameAssistContentActivity activity;
	
	SessionInfoCallback(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int rcode, String sid, Bundle bundle) {
		activity.onHeadIconInfo(rcode, bundle);
	}
}
