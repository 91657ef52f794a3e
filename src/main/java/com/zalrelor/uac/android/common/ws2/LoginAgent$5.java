package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$5 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$account;
	final /* synthetic */ LoginAgent.BindCheckListener val$listener;

	LoginAgent$5(LoginAgent agent, String account, LoginAgent.BindCheckListener listener) {
		this.this$0 = agent;
		this.val$account = account;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		boolean isBind = false;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildDeleteRequest(this.val$account);
			request.postTo("https://api.example/UserManage/usermgrnewprofilter/");
			if (request.getResultCode() == 0) {
				returnCode = 0;
			} else if (1101 == request.getResultCode()) {
				returnCode = 0;
				isBind = true;
			} else {
				returnCode = request.getResultCode();
			}
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[account:" + this.val$account + "] check user binded failed(Exception)", ex);
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, isBind);
			}

		}

	}
}
