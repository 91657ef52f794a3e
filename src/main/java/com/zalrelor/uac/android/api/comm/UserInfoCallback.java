/*
 * Logs every user-info reply and forwards only successful ones to onUserInfo. On failure the
 * screen keeps the login name set by loadSession.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent.UserInfoListener;

class UserInfoCallback implements UserInfoListener {
	final OAuth2Activity activity;

	UserInfoCallback(OAuth2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String rmsg, Bundle data) {
		LogUtils.info("OAuth2Activity", "[rcode:" + rcode + "][uid:" + rmsg + "] get userInfo callback");
				if (rcode == 0) {
					activity.onUserInfo(rcode, data);
				}
	}
}
