/*
 * Handles the app-info reply for OAuth2Activity, clearing loading first. Code 0 passes the info to
 * the activity and only then starts its countdown. Any other code finishes at once with RESULT_OK,
 * using the error code as the second argument and no intent.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class OAuth2AppInfoCallback implements LoginAgent.AppInfoListener {
	
	final OAuth2Activity activity;
	
	OAuth2AppInfoCallback(OAuth2Activity a) {
		activity = a;
	}

	@Override
	public void onResult(int rcode, String appId, Bundle bundle) {
		LogUtils.info("OAuth2Activity", "[rcode:"+rcode+"][appId:"+appId+"] get appInfo callback");
		activity.setLoading(false);
		if(rcode == 0) {
			activity.handleAppInfo(rcode, appId, bundle);
			activity.startCountdown();
		} else {
			activity.finishWithResult(Activity.RESULT_OK, rcode, null);
		}
	}
}
