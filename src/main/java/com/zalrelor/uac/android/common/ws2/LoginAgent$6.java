package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$6 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ LoginAgent.LogoutListener val$listener;
	final /* synthetic */ String val$password;
	final /* synthetic */ String val$sessionId;
	final /* synthetic */ String val$uid;

	LoginAgent$6(LoginAgent agent, String password, String uid, String sessionId, LoginAgent.LogoutListener listener) {
		this.this$0 = agent;
		this.val$password = password;
		this.val$uid = uid;
		this.val$sessionId = sessionId;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			if (!this.this$0.isChinaTelecomAccount() && !this.this$0.checkPassword(this.val$password)) {
				LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][sessionId:***] logout password mismatch");
				returnCode = 1103;
				return;
			}

			RequestBuilder.Request request = this.this$0.apiSettings.buildSimpleAuthRequest(this.val$uid, this.val$sessionId);
			request.submitProfile();
			LogUtils.info("LoginAgent", "[uid:" + this.val$uid + "][sessionId:***] logout(" + request.getResultCode() + ")");
			this.this$0.accountStore.clearLoginInfo();
			this.this$0.accountStore.removeUserInfo(this.val$uid);
			this.this$0.sendBroadcast("com.zalrelor.uac.LOGOUT");
			returnCode = 0;
			this.this$0.logoutDcAccount();
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][sessionId:***] logout failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, this.val$uid);
			}

		}

	}
}
