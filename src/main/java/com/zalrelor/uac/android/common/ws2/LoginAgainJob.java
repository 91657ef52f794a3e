/*
 * Logs a user in again on a worker thread with the given username, password and appId. On success
 * it reads "UserID" and "Session", calls loginWithDcAccount, then saves a LoginInfo holding the
 * same password that was sent. A failed save reports 5004. Unlike LoginJob, it sends no broadcast,
 * and the listener gets the code, uid and session from the finally block.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginAgainJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.LoginListener listener;
	final String password;
	final String username;

	LoginAgainJob(LoginAgent agent, String username, String password, String appId, LoginAgent.LoginListener listener) {
		this.agent = agent;
		this.username = username;
		this.password = password;
		this.appId = appId;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String uid = null;
		String session = null;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildAuthRequest(this.username, this.password, this.appId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.username + "][pwd:***][appId:" + this.appId + "] login failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			uid = request.getValue("UserID");
			session = request.getValue("Session");

			// loginWithDcAccount runs before the save, so it has already run when the save fails
			// and 5004 is reported.
			this.agent.loginWithDcAccount(uid);
			boolean saved = this.agent.accountStore.putLoginInfo(new LoginInfo(this.username, this.password, uid, session));
			if (!saved) {
				returnCode = 5004;
				// With 5004, the uid and session read above are still handed to the listener.
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.username + "][pwd:***][appId:" + this.appId + "] login failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, uid, session);
			}

		}

	}
}
