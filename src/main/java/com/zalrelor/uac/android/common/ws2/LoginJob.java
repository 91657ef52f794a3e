/*
 * Logs a user in on a worker thread. The request is sent with password, while the stored LoginInfo
 * keeps plainPassword. After a successful response it saves the login first. Only when the save
 * succeeds does it call loginWithDcAccount and broadcast "com.zalrelor.uac.LOGIN". A failed save
 * reports 5004 with no broadcast, and the listener gets the code, uid and session from the finally
 * block.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.LoginListener listener;
	final String password;
	final String plainPassword;
	final String user;

	LoginJob(LoginAgent agent, String user, String password, String appId, String plainPassword, LoginAgent.LoginListener listener) {
		this.agent = agent;
		this.user = user;
		this.password = password;
		this.appId = appId;
		this.plainPassword = plainPassword;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String uid = null;
		String session = null;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildAuthRequest(this.user, this.password, this.appId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.user + "][pwd:***][appId:" + this.appId + "] login failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			uid = request.getValue("UserID");
			session = request.getValue("Session");
			// The LoginInfo stores plainPassword, not the password value that was sent to the
			// server.
			boolean saved = this.agent.accountStore.putLoginInfo(new LoginInfo(this.user, this.plainPassword, uid, session));
			if (!saved) {
				returnCode = 5004;
				return;
			}

			returnCode = 0;
			if (returnCode == 0) {
				// The broadcast extras "Uid" and "Sid" carry the uid and session to receivers.
				Bundle b = new Bundle();
				b.putString("Uid", uid);
				this.agent.loginWithDcAccount(uid);
				b.putString("Sid", session);
				this.agent.sendBroadcastWithExtras("com.zalrelor.uac.LOGIN", b);
				// The return still runs the finally block, so the listener is called after the
				// broadcast has been sent.
				return;
			}
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.user + "][pwd:***][appId:" + this.appId + "] login failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, uid, session);
			}

		}

	}
}
