package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$17 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$authCode;
	final /* synthetic */ LoginAgent.ValidateAuthCodeListener val$listener;
	final /* synthetic */ String val$username;

	LoginAgent$17(LoginAgent agent, String username, String authCode, LoginAgent.ValidateAuthCodeListener listener) {
		this.this$0 = agent;
		this.val$username = username;
		this.val$authCode = authCode;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildPairRequest(this.val$username, this.val$authCode);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[username:" + this.val$username + "][authCode:***] validate token failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[username:" + this.val$username + "][authCode:***] validate token failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
