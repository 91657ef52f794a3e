/*
 * When run, submits a phone binding confirmed by a password, using the same apiSettings,
 * submitProfile and isSuccess sequence as the other bind jobs. It reports 0, the server result
 * code, or -1 after an exception to the listener. The password is masked as *** in the logs, and
 * the session id is left out of them entirely.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class BindPhoneNoWithPwdJob implements Runnable {
	final LoginAgent agent;
	final LoginAgent.BindPhoneListener listener;
	final String phoneNo;
	final String pwd;
	final String sid;
	final String tappId;
	final String uid;

	BindPhoneNoWithPwdJob(LoginAgent agent, String tappId, String uid, String sid, String phoneNo, String pwd, LoginAgent.BindPhoneListener listener) {
		this.agent = agent;
		this.tappId = tappId;
		this.uid = uid;
		this.sid = sid;
		this.phoneNo = phoneNo;
		this.pwd = pwd;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildFivePartDeleteRequest(this.tappId, this.uid, this.sid, this.phoneNo, this.pwd);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.tappId + "][uid:" + this.uid + "][phoneNo:" + this.phoneNo + "][pwd:***] bind failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			// Reached only when isSuccess is true; any throw before this point leaves -1 for
			// finally to report.
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.tappId + "][uid:" + this.uid + "][phoneNo:" + this.phoneNo + "][pwd:***] bind failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
