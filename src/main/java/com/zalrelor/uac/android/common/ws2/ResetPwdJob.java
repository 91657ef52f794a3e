/*
 * Changes a password on a worker thread. It submits apiSettings.buildHeaderRequest with the user,
 * the current pwd and the authCode. Only after the server reports success does it write newPwd
 * into accountStore for that user. The listener receives only the result code.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class ResetPwdJob implements Runnable {
	final LoginAgent agent;
	final String authCode;
	final LoginAgent.ResetPwdListener listener;
	final String newPwd;
	final String pwd;
	final String user;

	ResetPwdJob(LoginAgent agent, String user, String pwd, String authCode, String newPwd, LoginAgent.ResetPwdListener listener) {
		this.agent = agent;
		this.user = user;
		this.pwd = pwd;
		this.authCode = authCode;
		this.newPwd = newPwd;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildHeaderRequest(this.user, this.pwd, this.authCode);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.user + "][pwd:***] reset pwd failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			// newPwd is not part of the request and only updates the local store. A failed request
			// or an exception therefore leaves the stored password unchanged.
			this.agent.accountStore.updatePassword(this.user, this.newPwd);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.user + "][pwd:***] reset pwd failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
