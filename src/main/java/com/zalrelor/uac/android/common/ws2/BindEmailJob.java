/*
 * When run, submits the e-mail binding request and reports one code to the listener: 0 on success,
 * the server result code on failure, or -1 when anything throws. The password is masked as *** in
 * every log line.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class BindEmailJob implements Runnable {
	final LoginAgent agent;
	final String email;
	final LoginAgent.BindPhoneListener listener;
	final String pwd;
	final boolean rebind;
	final String tappId;
	final String uid;

	BindEmailJob(LoginAgent agent, String tappId, String uid, String email, boolean rebind, String pwd, LoginAgent.BindPhoneListener listener) {
		this.agent = agent;
		this.tappId = tappId;
		this.uid = uid;
		this.email = email;
		this.rebind = rebind;
		this.pwd = pwd;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildBooleanRequest(this.tappId, this.uid, this.email, this.rebind, this.pwd);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.tappId + "][uid:" + this.uid + "][email:" + this.email + "][rebind:" + this.rebind + "][pwd:***] bind failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				// The return still passes through finally, so the listener gets the server code
				// set here.
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.tappId + "][uid:" + this.uid + "][email:" + this.email + "][rebind:" + this.rebind + "][pwd:***] bind failed(Exception)", ex);
			// returnCode is still -1 at this point, and that is what finally reports.
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
