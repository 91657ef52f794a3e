/*
 * Registers an account from an appId alone on a worker thread. The server supplies the "NickName"
 * and "Password" values, and these reach the listener together with the result code. On a failed
 * result or an exception, both values stay null.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class RegisterLightlyJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.RegisterListener listener;

	RegisterLightlyJob(LoginAgent agent, String appId, LoginAgent.RegisterListener listener) {
		this.agent = agent;
		this.appId = appId;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String nickName = null;
		String password = null;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildInfoRequest(this.appId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[appId:" + this.appId + "] register lightly failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			nickName = request.getValue("NickName");
			// This job does not store the returned password, so keeping it is up to the listener.
			password = request.getValue("Password");

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[appId:" + this.appId + "] register lightly failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, nickName, password);
			}

		}

	}
}
