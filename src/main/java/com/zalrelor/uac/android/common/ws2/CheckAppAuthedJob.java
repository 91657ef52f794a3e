/*
 * When run, submits the app-authorization check built from uid, appId and tscope. It reports 0
 * when the request succeeds, the server result code when it does not, or -1 on an exception; the
 * listener receives the code along with the three inputs.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class CheckAppAuthedJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.AuthedListener listener;
	final String tscope;
	final String uid;

	CheckAppAuthedJob(LoginAgent agent, String uid, String appId, String tscope, LoginAgent.AuthedListener listener) {
		this.agent = agent;
		this.uid = uid;
		this.appId = appId;
		this.tscope = tscope;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildRegisterRequest(this.uid, this.appId, this.tscope);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[uid:" + this.uid + "][appId:" + this.appId + "][tscope:" + this.tscope + "] check app auth failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.uid + "][appId:" + this.appId + "][tscope:" + this.tscope + "] check app auth failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				// The three inputs are echoed back, so a listener serving several checks can tell
				// which one this result belongs to.
				this.listener.onResult(returnCode, this.uid, this.appId, this.tscope);
			}

		}

	}
}
