package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.api.message.SimpleXmlParser;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$8 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ LoginAgent.UserInfoListener val$listener;
	final /* synthetic */ String val$uid;

	LoginAgent$8(LoginAgent agent, String uid, LoginAgent.UserInfoListener listener) {
		this.this$0 = agent;
		this.val$uid = uid;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		Bundle userInfo = null;

		try {
			if(this.this$0.isNetworkAvailable()) {
				RequestBuilder.Request request = this.this$0.apiSettings.buildCheckRequest(this.val$uid);
				request.submitProfile();
				if(request.isSuccess()) {
					SimpleXmlParser parser = new SimpleXmlParser(request.getBody());
					Bundle extendt = parser.parseBundle("Body");
					userInfo = this.this$0.toLocalBundle(extendt);
					this.this$0.accountStore.putUserInfo(this.val$uid, userInfo);
					returnCode = 0;
				} else {
					LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "] get userInfo failed(" + request.getResultCode() + ")");
					returnCode = request.getResultCode();
				}
			} else {
				// offline: fall back to the locally stored user info
				userInfo = this.this$0.accountStore.getUserInfo(this.val$uid);
				returnCode = 0;
			}

		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.val$uid + "] get userInfo failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, this.val$uid, userInfo);
			}

		}

	}
}
