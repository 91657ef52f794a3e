package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$21 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$authCode;
	final /* synthetic */ LoginAgent.BindPhoneListener val$listener;
	final /* synthetic */ String val$phoneNo;
	final /* synthetic */ String val$sid;
	final /* synthetic */ String val$tappId;
	final /* synthetic */ String val$uid;

	LoginAgent$21(LoginAgent agent, String tappId, String uid, String sid, String phoneNo, String authCode, LoginAgent.BindPhoneListener listener) {
		this.this$0 = agent;
		this.val$tappId = tappId;
		this.val$uid = uid;
		this.val$sid = sid;
		this.val$phoneNo = phoneNo;
		this.val$authCode = authCode;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildFivePartUpdateRequest(this.val$tappId, this.val$uid, this.val$sid, this.val$phoneNo, this.val$authCode);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.val$tappId + "][uid:" + this.val$uid + "][sid:***][phoneNo:" + this.val$phoneNo + "][authCode:***] bind failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.val$tappId + "][uid:" + this.val$uid + "][sid:***][phoneNo:" + this.val$phoneNo + "][authCode:***] bind failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode);
			}

		}

	}
}
