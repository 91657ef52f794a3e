/*
 * When run, submits a request built from uid, sessionId, appId and flags. Only when the server
 * accepts it does the job save the userInfo Bundle under uid in agent.accountStore. The listener
 * receives 0, the server result code, or -1 after an exception, and the session id is masked in
 * the logs.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class ChangeUserInfoJob implements Runnable {
	final LoginAgent agent;
	final Bundle userInfo;
	final String appId;
	final int flags;
	final LoginAgent.CodeListener listener;
	final String sessionId;
	final String uid;

	ChangeUserInfoJob(LoginAgent agent, String uid, String sessionId, String appId, int flags, Bundle userInfo, LoginAgent.CodeListener listener) {
		this.agent = agent;
		this.uid = uid;
		this.sessionId = sessionId;
		this.appId = appId;
		this.flags = flags;
		this.userInfo = userInfo;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildIntRequest(this.uid, this.sessionId, this.appId, this.flags);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.uid + "][sid:***] change password failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			// The local copy changes only after the server reports success, so a rejected request
			// leaves the stored info as it was.
			this.agent.accountStore.putUserInfo(this.uid, this.userInfo);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.uid + "][sid:***] change password failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
