package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$14 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ String val$appKey;
	final /* synthetic */ String val$scope;
	final /* synthetic */ String val$sessionId;
	final /* synthetic */ LoginAgent.TokenListener val$tokenListener;
	final /* synthetic */ String val$uid;

	LoginAgent$14(LoginAgent agent, String uid, String sessionId, String appId, String appKey, String scope,
			LoginAgent.TokenListener tokenListener) {
		this.this$0 = agent;
		this.val$uid = uid;
		this.val$sessionId = sessionId;
		this.val$appId = appId;
		this.val$appKey = appKey;
		this.val$scope = scope;
		this.val$tokenListener = tokenListener;
	}

	public void run() {
		int returnCode = -1;
		String uid = null;
		String accessToken = null;
		String refreshToken = null;
		long expiresin = 0L;
		String ownId = null;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildFivePartQueryRequest(this.val$uid,
					this.val$sessionId, this.val$appId, this.val$appKey, this.val$scope);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][sessionId:***][appId:"
						+ this.val$appId + "][appKey:***][scope:" + this.val$scope
						+ "] request token directly failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			accessToken = request.getValue("AccessToken");
			refreshToken = request.getValue("RefreshToken");
			String strExpiresin = request.getValue("Expiresin");
			ownId = request.getValue("OwnId");

			expiresin = Long.valueOf(strExpiresin);
			uid = this.val$uid;

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent",
					"[uid:" + this.val$uid + "][sessionId:***][appId:" + this.val$appId
							+ "][appKey:***][scope:" + this.val$scope
							+ "] request token directly failed(Exception)",
					ex);
			return;
		} finally {
			if (this.val$tokenListener != null) {
				this.val$tokenListener.onResult(returnCode, this.val$appId, uid, ownId, accessToken, refreshToken,
						expiresin);
			}

		}

	}
}
