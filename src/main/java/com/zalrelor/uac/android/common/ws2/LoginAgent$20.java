package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$20 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ LoginAgent.BindPhoneListener val$listener;
	final /* synthetic */ String val$phoneNo;
	final /* synthetic */ String val$sid;
	final /* synthetic */ String val$tappId;
	final /* synthetic */ String val$uid;

	LoginAgent$20(LoginAgent agent, String tappId, String uid, String sid, String phoneNo, LoginAgent.BindPhoneListener listener) {
		this.this$0 = agent;
		this.val$tappId = tappId;
		this.val$uid = uid;
		this.val$sid = sid;
		this.val$phoneNo = phoneNo;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildFourPartQueryRequest(this.val$tappId, this.val$uid, this.val$sid, this.val$phoneNo);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.val$tappId + "][uid:" + this.val$uid + "][sid:***][phoneNo:" + this.val$phoneNo + "] bind failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.val$tappId + "][uid:" + this.val$uid + "][sid:***][phoneNo:" + this.val$phoneNo + "] bind failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
