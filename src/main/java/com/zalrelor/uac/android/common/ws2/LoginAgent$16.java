package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$16 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ LoginAgent.AuthCodeListener val$listener;
	final /* synthetic */ String val$username;

	LoginAgent$16(LoginAgent agent, String username, LoginAgent.AuthCodeListener listener) {
		this.this$0 = agent;
		this.val$username = username;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildVerifyRequest(this.val$username);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[username:" + this.val$username + "] request findpwd authCode failed("
						+ request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[username:" + this.val$username + "] request findpwd authCode failed(Exception)",
					ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
