package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$10 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ Bundle val$appInfo;
	final /* synthetic */ String val$appId;
	final /* synthetic */ int val$flags;
	final /* synthetic */ LoginAgent.CodeListener val$listener;
	final /* synthetic */ String val$sessionId;
	final /* synthetic */ String val$uid;

	LoginAgent$10(LoginAgent agent, String uid, String sessionId, String appId, int flags, Bundle appInfo, LoginAgent.CodeListener listener) {
		this.this$0 = agent;
		this.val$uid = uid;
		this.val$sessionId = sessionId;
		this.val$appId = appId;
		this.val$flags = flags;
		this.val$appInfo = appInfo;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildIntRequest(this.val$uid, this.val$sessionId, this.val$appId, this.val$flags);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][sid:***] change password failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			this.this$0.accountStore.putUserInfo(this.val$uid, this.val$appInfo);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "][sid:***] change password failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
