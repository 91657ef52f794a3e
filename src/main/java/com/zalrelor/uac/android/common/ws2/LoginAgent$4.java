package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$4 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.BindThirdListener val$listener;
	final /* synthetic */ String val$thirdId;
	final /* synthetic */ String val$uid;

	LoginAgent$4(LoginAgent agent, String appId, String uid, String thirdId, LoginAgent.BindThirdListener listener) {
		this.this$0 = agent;
		this.val$appId = appId;
		this.val$uid = uid;
		this.val$thirdId = thirdId;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String appOpenId = null;
		String accessToken = null;
		String refreshToken = null;
		long expiresin = 0L;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildUpdateRequest(this.val$appId, this.val$uid, this.val$thirdId);
			request.postTo("https://api.example/UserManage/usermgrnewprofilter/");
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[appId:" + this.val$appId + "][uid:" + this.val$uid + "][thirdId:" + this.val$thirdId + "] bind third failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			appOpenId = request.getValue("OpenID");
			accessToken = request.getValue("AccessToken");
			refreshToken = request.getValue("RefreshToken");
			expiresin = Long.valueOf(request.getValue("Expiresin"));
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[appId:" + this.val$appId + "][uid:" + this.val$uid + "][thirdId:" + this.val$thirdId + "] bind third failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, this.val$thirdId, appOpenId, accessToken, refreshToken, expiresin);
			}

		}

	}
}
