package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$11 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.AuthedListener val$listener;
	final /* synthetic */ String val$tscope;
	final /* synthetic */ String val$uid;

	LoginAgent$11(LoginAgent agent, String uid, String appId, String tscope, LoginAgent.AuthedListener listener) {
		this.this$0 = agent;
		this.val$uid = uid;
		this.val$appId = appId;
		this.val$tscope = tscope;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildRegisterRequest(this.val$uid, this.val$appId, this.val$tscope);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][appId:" + this.val$appId + "][tscope:" + this.val$tscope + "] check app auth failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][appId:" + this.val$appId + "][tscope:" + this.val$tscope + "] check app auth failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, this.val$uid, this.val$appId, this.val$tscope);
			}

		}

	}
}
