package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$9 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$account;
	final /* synthetic */ LoginAgent.CodeListener val$listener;
	final /* synthetic */ String val$newPwd;
	final /* synthetic */ String val$oldPwd;
	final /* synthetic */ String val$savedPwd;
	final /* synthetic */ String val$sessionId;
	final /* synthetic */ String val$uId;

	LoginAgent$9(LoginAgent agent, String uId, String sessionId, String oldPwd, String newPwd, String account, String savedPwd, LoginAgent.CodeListener listener) {
		this.this$0 = agent;
		this.val$uId = uId;
		this.val$sessionId = sessionId;
		this.val$oldPwd = oldPwd;
		this.val$newPwd = newPwd;
		this.val$account = account;
		this.val$savedPwd = savedPwd;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildFourPartRequest(this.val$uId, this.val$sessionId, this.val$oldPwd, this.val$newPwd);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uId:" + this.val$uId + "][oldPwd:***][newPwd:***] change password failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			this.this$0.accountStore.updatePassword(this.val$account, this.val$savedPwd);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[account:" + this.val$account + "][oldPwd:***][newPwd:***] change password failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
