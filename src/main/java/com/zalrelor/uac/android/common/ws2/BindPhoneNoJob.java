/*
 * When run, submits a phone-number binding built from tappId, uid, sid and phoneNo, then hands the
 * listener exactly one code: 0 on success, the server result code on failure, or -1 if anything
 * throws. The session id is masked as *** in the logs, while the phone number is logged as given.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class BindPhoneNoJob implements Runnable {
	final LoginAgent agent;
	final LoginAgent.BindPhoneListener listener;
	final String phoneNo;
	final String sid;
	final String tappId;
	final String uid;

	BindPhoneNoJob(LoginAgent agent, String tappId, String uid, String sid, String phoneNo, LoginAgent.BindPhoneListener listener) {
		this.agent = agent;
		this.tappId = tappId;
		this.uid = uid;
		this.sid = sid;
		this.phoneNo = phoneNo;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildFourPartQueryRequest(this.tappId, this.uid, this.sid, this.phoneNo);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[tappId:" + this.tappId + "][uid:" + this.uid + "][sid:***][phoneNo:" + this.phoneNo + "] bind failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[tappId:" + this.tappId + "][uid:" + this.uid + "][sid:***][phoneNo:" + this.phoneNo + "] bind failed(Exception)", ex);
			// Leaving here still runs finally, which reports the initial -1.
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode);
			}

		}

	}
}
