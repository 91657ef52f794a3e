/*
 * Submits the request from apiSettings.buildVerifyRequest for a username on a worker thread, and
 * reads nothing from the response. The listener receives only a code: 0 on success, the server's
 * code on failure, or -1 when an exception is caught.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class RequestFindPwdAuthCodeJob implements Runnable {
	final LoginAgent agent;
	final LoginAgent.AuthCodeListener listener;
	final String username;

	RequestFindPwdAuthCodeJob(LoginAgent agent, String username, LoginAgent.AuthCodeListener listener) {
		this.agent = agent;
		this.username = username;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildVerifyRequest(this.username);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[username:" + this.username + "] request findpwd authCode failed("
						+ request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[username:" + this.username + "] request findpwd authCode failed(Exception)",
					ex);
			// The return still runs the finally block, so the listener is called with -1.
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
