package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$15 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$account;
	final /* synthetic */ LoginAgent.AuthCodeListener val$listener;

	LoginAgent$15(LoginAgent agent, String account, LoginAgent.AuthCodeListener listener) {
		this.this$0 = agent;
		this.val$account = account;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildRefreshRequest(this.val$account);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[username:" + this.val$account + "] request authCode failed("
						+ request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[username:" + this.val$account + "] request authCode failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
