/*
 * Checks an auth code for a username on a worker thread by submitting
 * apiSettings.buildPairRequest. It reports only the result code to the listener: 0 on success, the
 * server's code on failure, or -1 on an exception. The auth code is written as *** in both log
 * lines.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class ValidateAuthCodeJob implements Runnable {
	final LoginAgent agent;
	final String authCode;
	final LoginAgent.ValidateAuthCodeListener listener;
	final String username;

	ValidateAuthCodeJob(LoginAgent agent, String username, String authCode, LoginAgent.ValidateAuthCodeListener listener) {
		this.agent = agent;
		this.username = username;
		this.authCode = authCode;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildPairRequest(this.username, this.authCode);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[username:" + this.username + "][authCode:***] validate token failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[username:" + this.username + "][authCode:***] validate token failed(Exception)", ex);
			return;
		} finally {
			// The finally block runs on every path, including the early returns, so a non-null
			// listener hears exactly one result.
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
