/*
 * When run, posts a third-party binding request and, on success, reads OpenID, AccessToken,
 * RefreshToken and Expiresin from the reply. The listener then gets the code together with thirdId
 * and those values. On a failure code or an exception, any value not yet read stays null and the
 * expiry stays 0.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class BindThirdJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.BindThirdListener listener;
	final String thirdId;
	final String uid;

	BindThirdJob(LoginAgent agent, String appId, String uid, String thirdId, LoginAgent.BindThirdListener listener) {
		this.agent = agent;
		this.appId = appId;
		this.uid = uid;
		this.thirdId = thirdId;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String appOpenId = null;
		String accessToken = null;
		String refreshToken = null;
		long expiresin = 0L;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildUpdateRequest(this.appId, this.uid, this.thirdId);
			request.postTo("https://api.example/UserManage/usermgrnewprofilter/");
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[appId:" + this.appId + "][uid:" + this.uid + "][thirdId:" + this.thirdId + "] bind third failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			appOpenId = request.getValue("OpenID");
			accessToken = request.getValue("AccessToken");
			refreshToken = request.getValue("RefreshToken");
			// Long.valueOf throws for a missing or non-numeric Expiresin. The catch then reports
			// -1, still passing along the three tokens already read.
			expiresin = Long.valueOf(request.getValue("Expiresin"));
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[appId:" + this.appId + "][uid:" + this.uid + "][thirdId:" + this.thirdId + "] bind third failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, this.thirdId, appOpenId, accessToken, refreshToken, expiresin);
			}

		}

	}
}
