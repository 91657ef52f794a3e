/*
 * Checks on a worker thread whether an account is bound, by posting the request built by
 * apiSettings.buildDeleteRequest to a fixed endpoint. The result code is then turned into a pair
 * for the listener: 0 gives (0, false), 1101 gives (0, true), and any other code is passed on with
 * isBind false.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class CheckUserBindedJob implements Runnable {
	final LoginAgent agent;
	final String account;
	final LoginAgent.BindCheckListener listener;

	CheckUserBindedJob(LoginAgent agent, String account, LoginAgent.BindCheckListener listener) {
		this.agent = agent;
		this.account = account;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		boolean isBind = false;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildDeleteRequest(this.account);
			request.postTo("https://api.example/UserManage/usermgrnewprofilter/");
			// Both 0 and 1101 count as a successful check, so callers must read isBind, not the
			// code, to tell the two apart.
			if (request.getResultCode() == 0) {
				returnCode = 0;
			} else if (1101 == request.getResultCode()) {
				returnCode = 0;
				isBind = true;
			} else {
				returnCode = request.getResultCode();
			}
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[account:" + this.account + "] check user binded failed(Exception)", ex);
		} finally {
			// An exception leaves returnCode at -1 and isBind false, and the finally block still
			// reports them.
			if (this.listener != null) {
				this.listener.onResult(returnCode, isBind);
			}

		}

	}
}
