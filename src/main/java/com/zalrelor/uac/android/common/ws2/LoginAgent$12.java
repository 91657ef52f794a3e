package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$12 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.AuthCodeResultListener val$listener;
	final /* synthetic */ String val$scope;
	final /* synthetic */ String val$sessionId;
	final /* synthetic */ String val$uid;

	LoginAgent$12(LoginAgent agent, String uid, String sessionId, String appId, String scope, LoginAgent.AuthCodeResultListener listener) {
		this.this$0 = agent;
		this.val$uid = uid;
		this.val$sessionId = sessionId;
		this.val$appId = appId;
		this.val$scope = scope;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String authCode = null;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildFivePartRequest(this.val$uid, this.val$sessionId, this.val$appId, null, this.val$scope);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][sessionId:***][appId:" + this.val$appId + "][scope:" + this.val$scope + "] request auth code failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			authCode = request.getValue("Authcode");

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][sessionId:***][appId:" + this.val$appId + "][scope:" + this.val$scope + "] auth code failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, authCode);
			}

		}

	}
}
