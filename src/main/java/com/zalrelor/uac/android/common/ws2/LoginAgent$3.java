package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgent$3 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ String val$appId;
	final /* synthetic */ LoginAgent.LoginThirdListener val$listener;
	final /* synthetic */ String val$password;
	final /* synthetic */ String val$user;

	LoginAgent$3(LoginAgent agent, String appId, String user, String password, LoginAgent.LoginThirdListener listener) {
		this.this$0 = agent;
		this.val$appId = appId;
		this.val$user = user;
		this.val$password = password;
		this.val$listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String ownId = null;
		String uid = null;
		String accessToken = null;
		String pendingUid = null;

		try {
			RequestBuilder.Request request = this.this$0.apiSettings.buildQueryRequest(this.val$appId, this.val$user, this.val$password);
			request.postTo("https://api.example/UserManage/usermgrnewprofilter/");
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[appId:" + this.val$appId + "][user:" + this.val$user + "][password:***] login third failed(" + request.getResultCode() + ")");
				// result 1186 still reports the user id
				if (1186 == request.getResultCode()) {
					pendingUid = request.getValue("UserID");
				}

				returnCode = request.getResultCode();
				return;
			}

			ownId = request.getValue("OwnId");
			uid = request.getValue("UserID");
			accessToken = request.getValue("AccessToken");
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[appId:" + this.val$appId + "][user:" + this.val$user + "][password:***] login third failed(Exception)", ex);
			return;
		} finally {
			if (this.val$listener != null) {
				this.val$listener.onResult(returnCode, ownId, uid, accessToken, pendingUid);
			}

		}

	}
}
