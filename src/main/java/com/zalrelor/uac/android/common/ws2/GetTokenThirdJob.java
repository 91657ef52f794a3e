/*
 * Obtains tokens in two server round trips on a worker thread. The first request, from
 * apiSettings.buildFivePartRequest, yields an "Authcode". That code is then fed into
 * apiSettings.buildSixPartRequest, whose response carries the access token, refresh token, expiry
 * and ownId. If the first request fails, the job stops with its code and the second request is
 * never sent. The token listener is called once from the finally block.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class GetTokenThirdJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final String appKey;
	final String scope;
	final String sessionId;
	final LoginAgent.TokenListener tokenListener;
	final String userId;

	GetTokenThirdJob(LoginAgent agent, String userId, String sessionId, String appId, String appKey, String scope,
			LoginAgent.TokenListener tokenListener) {
		this.agent = agent;
		this.userId = userId;
		this.sessionId = sessionId;
		this.appId = appId;
		this.appKey = appKey;
		this.scope = scope;
		this.tokenListener = tokenListener;
	}

	public void run() {
		int returnCode = -1;
		String uid = null;
		String accessToken = null;
		String refreshToken = null;
		long expiresin = 0L;
		String ownId = null;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildFivePartRequest(this.userId, this.sessionId,
					this.appId, this.appKey, this.scope);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.userId + "][sessionId:***][appId:"
						+ this.appId + "][appKey:***][scope:" + this.scope
						+ "] request token third failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			// The second request is built from this value, so the two requests must run in this
			// order.
			String authCode = request.getValue("Authcode");
			request = this.agent.apiSettings.buildSixPartRequest(this.userId, this.sessionId, this.appId,
					this.appKey, this.scope, authCode);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.userId + "][sessionId:***][appId:"
						+ this.appId + "][appKey:***][scope:" + this.scope
						+ "] access token third failed(" + request.getResultCode() + ")");
				// A failure here reports the second request's code, while all token values are
				// still null.
				returnCode = request.getResultCode();
				return;
			}

			accessToken = request.getValue("AccessToken");
			refreshToken = request.getValue("RefreshToken");
			String strExpiresin = request.getValue("Expiresin");
			ownId = request.getValue("OwnId");

			// "3600" becomes 3600L. A missing or non-numeric expiry throws, which leaves the code
			// at -1 with the token strings set, uid null and expiresin 0.
			expiresin = Long.valueOf(strExpiresin);
			uid = this.userId;

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent",
					"[uid:" + this.userId + "][sessionId:***][appId:" + this.appId
							+ "][appKey:***][scope:" + this.scope
							+ "] get token third failed(Exception)",
					ex);
			// The return still runs the finally block, so the listener receives -1.
			return;
		} finally {
			if (this.tokenListener != null) {
				this.tokenListener.onResult(returnCode, this.appId, uid, ownId, accessToken, refreshToken,
						expiresin);
			}

		}

	}
}
