/*
 * Requests an auth code for a logged-in user and app on a worker thread. It uses
 * apiSettings.buildFivePartRequest with null in the appKey position and passes the result code and
 * the "Authcode" response value to the listener from the finally block. On a failed result the
 * server's code is passed with a null auth code, and an exception passes -1.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class GetAuthCodeJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.AuthCodeResultListener listener;
	final String scope;
	final String sessionId;
	final String uid;

	GetAuthCodeJob(LoginAgent agent, String uid, String sessionId, String appId, String scope, LoginAgent.AuthCodeResultListener listener) {
		this.agent = agent;
		this.uid = uid;
		this.sessionId = sessionId;
		this.appId = appId;
		this.scope = scope;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String authCode = null;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildFivePartRequest(this.uid, this.sessionId, this.appId, null, this.scope);
			request.submitProfile();
			if (!request.isSuccess()) {
				// The session id is written as *** so it stays out of the log.
				LogUtils.error("LoginAgent", "[uid:" + this.uid + "][sessionId:***][appId:" + this.appId + "][scope:" + this.scope + "] request auth code failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			authCode = request.getValue("Authcode");

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.uid + "][sessionId:***][appId:" + this.appId + "][scope:" + this.scope + "] auth code failed(Exception)", ex);
			// The return still runs the finally block, so the listener is called with -1 and a
			// null code.
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, authCode);
			}

		}

	}
}
