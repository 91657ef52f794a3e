package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$23 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$email;
	final /* synthetic */ LoginAgent.BindPhoneListener val$listener;
	final /* synthetic */ String val$pwd;
	final /* synthetic */ boolean val$rebind;
	final /* synthetic */ String val$tappId;
	final /* synthetic */ String val$uid;

	LoginAgent$23(LoginAgent agent, String tappId, String uid, String email, boolean rebind, String pwd, LoginAgent.BindPhoneListener listener) {
		this.this$0 = agent;
		this.val$tappId = tappId;
		this.val$uid = uid;
		this.val$email = email;
		this.val$rebind = rebind;
		this.val$pwd = pwd;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildBooleanRequest(this.val$tappId, this.val$uid, this.val$email, this.val$rebind, this.val$pwd);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.val$tappId + "][uid:" + this.val$uid + "][email:" + this.val$email + "][rebind:" + this.val$rebind + "][pwd:***] bind failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.val$tappId + "][uid:" + this.val$uid + "][email:" + this.val$email + "][rebind:" + this.val$rebind + "][pwd:***] bind failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
