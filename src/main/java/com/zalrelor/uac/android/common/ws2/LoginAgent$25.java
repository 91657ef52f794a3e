package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$25 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ LoginAgent.ModifyPhotoListener val$listener;
	final /* synthetic */ String val$photoId;
	final /* synthetic */ String val$sid;
	final /* synthetic */ String val$uid;
	final /* synthetic */ String val$user;

	LoginAgent$25(LoginAgent agent, String uid, String sid, String photoId, String user, LoginAgent.ModifyPhotoListener listener) {
		this.this$0 = agent;
		this.val$uid = uid;
		this.val$sid = sid;
		this.val$photoId = photoId;
		this.val$user = user;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String headUrl = "";

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildItemRequest(this.val$uid, this.val$sid, this.val$photoId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.val$user + "][uid:" + this.val$uid + "][sid:***][photoId:" + this.val$photoId + "] modify photo failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			headUrl = request.getBody();
			headUrl = request.getValue("IconUrl");
			this.this$0.accountStore.putUserItem(this.val$uid, "headIconUrl", headUrl);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.val$user + "][uid:" + this.val$uid + "][sid:***][photoId:" + this.val$photoId + "] reset pwd failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, headUrl);
			}

		}

	}
}
