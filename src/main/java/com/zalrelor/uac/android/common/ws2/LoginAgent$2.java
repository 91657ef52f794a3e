package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$2 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.LoginListener val$listener;
	final /* synthetic */ String val$password;
	final /* synthetic */ String val$tappId;
	final /* synthetic */ String val$user;

	LoginAgent$2(LoginAgent agent, String user, String password, String appId, String tappId, LoginAgent.LoginListener listener) {
		this.this$0 = agent;
		this.val$user = user;
		this.val$password = password;
		this.val$appId = appId;
		this.val$tappId = tappId;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String uid = null;
		String session = null;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildAuthRequest(this.val$user, this.val$password, this.val$appId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.val$user + "][pwd:***][appId:" + this.val$appId + "] login failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			uid = request.getValue("UserID");
			session = request.getValue("Session");
			boolean saved = this.this$0.accountStore.putLoginInfo(new LoginInfo(this.val$user, this.val$tappId, uid, session));
			if (!saved) {
				returnCode = 5004;
				return;
			}

			returnCode = 0;
			if (returnCode == 0) {
				Bundle b = new Bundle();
				b.putString("Uid", uid);
				this.this$0.loginWithDcAccount(uid);
				b.putString("Sid", session);
				this.this$0.sendBroadcastWithExtras("com.zalrelor.uac.LOGIN", b);
				return;
			}
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.val$user + "][pwd:***][appId:" + this.val$appId + "] login failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, uid, session);
			}

		}

	}
}
