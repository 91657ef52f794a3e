/*
 * Receives the app-info reply for OAuth2Activity and hides its loading state. A successful reply
 * is handed to onAppInfo and may start the countdown; any other reply finishes the activity.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent.AppInfoListener;

class AppInfoCallback implements AppInfoListener {
	final OAuth2Activity activity;

	AppInfoCallback(OAuth2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String appId, Bundle data) {
		LogUtils.info("OAuth2Activity", "[rcode:" + rcode + "][appId:" + appId + "] get appInfo callback");
		activity.setLoadingVisible(false);
		if (rcode == 0) {
			activity.onAppInfo(rcode, appId, data);
			activity.startCountdown();
		} else {
			// RESULT_OK is kept even on failure; notifyResponse sends any rcode other than 0 or 1
			// to the caller's onError.
			activity.finishWithResultCode(Activity.RESULT_OK, rcode, null);
		}
	}
}
