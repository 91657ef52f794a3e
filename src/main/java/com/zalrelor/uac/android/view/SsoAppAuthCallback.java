/*
 * Decides the next SSO step in SSOStubActivity after checking whether the app is already
 * authorized, without touching the loading state.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class SsoAppAuthCallback implements LoginAgent.AuthedListener {

	final SSOStubActivity activity;
	final Intent intent;

	SsoAppAuthCallback(SSOStubActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onResult(int rcode, String uid, String appId, String scope) {
		LogUtils.info(
				"SSOStubActivity",
				String.format("[rcode:%s][uid:%s][appId:%s][scope:%s] check app authed callback",
						rcode, uid, appId, scope));
		// Code 0 goes on to fetch a token for the original intent, codes 2034 and 2028 restart
		// OAuth2 with false, and any other code ends the activity with RESULT_OK carrying that
		// code and no data.
		if (rcode == 0) {
			this.activity.fetchTokenAndReturn(this.intent);
		} else if (2034 == rcode ||
				2028 == rcode) {
			this.activity.startOAuth2(false);
		} else {
			this.activity.finishWithRequestCode(Activity.RESULT_OK, rcode, null);
		}
	}
}
