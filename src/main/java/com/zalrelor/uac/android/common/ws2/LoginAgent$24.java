package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$24 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$authCode;
	final /* synthetic */ LoginAgent.ResetPwdListener val$listener;
	final /* synthetic */ String val$newPwd;
	final /* synthetic */ String val$pwd;
	final /* synthetic */ String val$user;

	LoginAgent$24(LoginAgent agent, String user, String pwd, String authCode, String newPwd, LoginAgent.ResetPwdListener listener) {
		this.this$0 = agent;
		this.val$user = user;
		this.val$pwd = pwd;
		this.val$authCode = authCode;
		this.val$newPwd = newPwd;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildHeaderRequest(this.val$user, this.val$pwd, this.val$authCode);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.val$user + "][pwd:***] reset pwd failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			this.this$0.accountStore.updatePassword(this.val$user, this.val$newPwd);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.val$user + "][pwd:***] reset pwd failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
