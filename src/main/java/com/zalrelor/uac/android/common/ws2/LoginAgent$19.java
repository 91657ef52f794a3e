package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$19 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.RegisterListener val$listener;

	LoginAgent$19(LoginAgent agent, String appId, LoginAgent.RegisterListener listener) {
		this.this$0 = agent;
		this.val$appId = appId;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String nickName = null;
		String password = null;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildInfoRequest(this.val$appId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[appId:" + this.val$appId + "] register lightly failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			nickName = request.getValue("NickName");
			password = request.getValue("Password");

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[appId:" + this.val$appId + "] register lightly failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, nickName, password);
			}

		}

	}
}
