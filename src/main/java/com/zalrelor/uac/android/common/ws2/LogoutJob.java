/*
 * Logs a user out on a worker thread. Unless the agent's account-type check exempts the account,
 * the given password is first checked locally, and a mismatch reports 1103 without contacting the
 * server. Otherwise the job submits apiSettings.buildSimpleAuthRequest and logs the server's code.
 * It then clears the local login info and user info, broadcasts "com.zalrelor.uac.LOGOUT" and
 * calls logoutDcAccount.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LogoutJob implements Runnable {
	final LoginAgent agent;
	final LoginAgent.LogoutListener listener;
	final String password;
	final String sessionId;
	final String uid;

	LogoutJob(LoginAgent agent, String password, String uid, String sessionId, LoginAgent.LogoutListener listener) {
		this.agent = agent;
		this.password = password;
		this.uid = uid;
		this.sessionId = sessionId;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			if (!this.agent.isChinaTelecomAccount() && !this.agent.checkPassword(this.password)) {
				LogUtils.error("LoginAgent", "[uid:" + this.uid + "][sessionId:***] logout password mismatch");
				returnCode = 1103;
				return;
			}

			RequestBuilder.Request request = this.agent.apiSettings.buildSimpleAuthRequest(this.uid, this.sessionId);
			request.submitProfile();
			LogUtils.info("LoginAgent", "[uid:" + this.uid + "][sessionId:***] logout(" + request.getResultCode() + ")");
			// Local state is cleared whatever code the server returned, because that code is only
			// logged.
			this.agent.accountStore.clearLoginInfo();
			this.agent.accountStore.removeUserInfo(this.uid);
			this.agent.sendBroadcast("com.zalrelor.uac.LOGOUT");
			returnCode = 0;
			// returnCode is already 0 here, so an exception from logoutDcAccount is logged but the
			// listener still gets 0.
			this.agent.logoutDcAccount();
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.uid + "][sessionId:***] logout failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, this.uid);
			}

		}

	}
}
