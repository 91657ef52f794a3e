/*
 * Registers an account on a worker thread by submitting apiSettings.buildResetRequest with the
 * appId, username and password. It then reports the result code, together with the username and
 * password, to the listener from the finally block.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class RegisterJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.RegisterListener listener;
	final String password;
	final String username;

	RegisterJob(LoginAgent agent, String appId, String username, String password, LoginAgent.RegisterListener listener) {
		this.agent = agent;
		this.appId = appId;
		this.username = username;
		this.password = password;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildResetRequest(this.appId, this.username, this.password);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.appId + "][user:" + this.username + "][pwd:***] register failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.appId + "][user:" + this.username + "][pwd:***] register failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				// The username and password are passed back on every outcome, including failure
				// and exception, so the listener must check the code before using them.
				this.listener.onResult(returnCode, this.username, this.password);
			}

		}

	}
}
