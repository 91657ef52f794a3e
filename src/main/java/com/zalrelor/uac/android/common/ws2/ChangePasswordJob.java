/*
 * When run, asks the server to replace oldPwd with newPwd for the session. Only after the server
 * reports success does it store savedPwd for account in agent.accountStore. The listener gets 0,
 * the server result code, or -1 if anything throws, and both passwords are masked in the logs.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class ChangePasswordJob implements Runnable {
	final LoginAgent agent;
	final String account;
	final LoginAgent.CodeListener listener;
	final String newPwd;
	final String oldPwd;
	final String savedPwd;
	final String sessionId;
	final String uId;

	ChangePasswordJob(LoginAgent agent, String uId, String sessionId, String oldPwd, String newPwd, String account, String savedPwd, LoginAgent.CodeListener listener) {
		this.agent = agent;
		this.uId = uId;
		this.sessionId = sessionId;
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
		this.account = account;
		this.savedPwd = savedPwd;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildFourPartRequest(this.uId, this.sessionId, this.oldPwd, this.newPwd);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uId:" + this.uId + "][oldPwd:***][newPwd:***] change password failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			// Runs only on success, so a rejected change leaves the stored password untouched. If
			// this store call throws, the listener gets -1.
			this.agent.accountStore.updatePassword(this.account, this.savedPwd);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[account:" + this.account + "][oldPwd:***][newPwd:***] change password failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
