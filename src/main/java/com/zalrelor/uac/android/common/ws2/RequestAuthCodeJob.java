/*
 * Asks the server, through apiSettings.buildRefreshRequest, to issue an auth code for an account,
 * on a worker thread. No value is read from the response. The listener gets only a code: 0 on
 * success, the server's code on failure, or -1 on an exception.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class RequestAuthCodeJob implements Runnable {
	final LoginAgent agent;
	final String account;
	final LoginAgent.AuthCodeListener listener;

	RequestAuthCodeJob(LoginAgent agent, String account, LoginAgent.AuthCodeListener listener) {
		this.agent = agent;
		this.account = account;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildRefreshRequest(this.account);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[username:" + this.account + "] request authCode failed("
						+ request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[username:" + this.account + "] request authCode failed(Exception)", ex);
			// The return still runs the finally block, so the listener gets -1.
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
