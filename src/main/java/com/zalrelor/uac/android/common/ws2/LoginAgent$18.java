package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$18 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.RegisterListener val$listener;
	final /* synthetic */ String val$password;
	final /* synthetic */ String val$username;

	LoginAgent$18(LoginAgent agent, String appId, String username, String password, LoginAgent.RegisterListener listener) {
		this.this$0 = agent;
		this.val$appId = appId;
		this.val$username = username;
		this.val$password = password;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildResetRequest(this.val$appId, this.val$username, this.val$password);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.val$appId + "][user:" + this.val$username + "][pwd:***] register failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.val$appId + "][user:" + this.val$username + "][pwd:***] register failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, this.val$username, this.val$password);
			}

		}

	}
}
