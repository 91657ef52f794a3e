package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$1 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.LoginListener val$listener;
	final /* synthetic */ String val$password;
	final /* synthetic */ String val$username;

	LoginAgent$1(LoginAgent agent, String username, String password, String appId, LoginAgent.LoginListener listener) {
		this.this$0 = agent;
		this.val$username = username;
		this.val$password = password;
		this.val$appId = appId;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String uid = null;
		String session = null;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildAuthRequest(this.val$username, this.val$password, this.val$appId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.val$username + "][pwd:***][appId:" + this.val$appId + "] login failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			uid = request.getValue("UserID");
			session = request.getValue("Session");

			this.this$0.loginWithDcAccount(uid);
			boolean saved = this.this$0.accountStore.putLoginInfo(new LoginInfo(this.val$username, this.val$password, uid, session));
			if (!saved) {
				returnCode = 5004;
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.val$username + "][pwd:***][appId:" + this.val$appId + "] login failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, uid, session);
			}

		}

	}
}
