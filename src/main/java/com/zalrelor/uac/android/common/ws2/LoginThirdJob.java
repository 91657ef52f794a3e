/*
 * Logs in through a third-party app on a worker thread by posting apiSettings.buildQueryRequest to
 * a fixed endpoint. On success it reads ownId, uid and the access token. On failure it passes the
 * server's code with those left null. The listener receives the code, ownId, uid, accessToken and
 * pendingUid from the finally block.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginThirdJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.LoginThirdListener listener;
	final String password;
	final String user;

	LoginThirdJob(LoginAgent agent, String appId, String user, String password, LoginAgent.LoginThirdListener listener) {
		this.agent = agent;
		this.appId = appId;
		this.user = user;
		this.password = password;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		String ownId = null;
		String uid = null;
		String accessToken = null;
		String pendingUid = null;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildQueryRequest(this.appId, this.user, this.password);
			request.postTo("https://api.example/UserManage/usermgrnewprofilter/");
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[appId:" + this.appId + "][user:" + this.user + "][password:***] login third failed(" + request.getResultCode() + ")");
				// result 1186 still reports the user id
				if (1186 == request.getResultCode()) {
					// pendingUid is set only for result 1186. Every other failure leaves it null,
					// and on success it stays null while uid carries the id.
					pendingUid = request.getValue("UserID");
				}

				returnCode = request.getResultCode();
				return;
			}

			ownId = request.getValue("OwnId");
			uid = request.getValue("UserID");
			accessToken = request.getValue("AccessToken");
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[appId:" + this.appId + "][user:" + this.user + "][password:***] login third failed(Exception)", ex);
			// The return still runs the finally block, so the listener gets -1 and nulls.
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, ownId, uid, accessToken, pendingUid);
			}

		}

	}
}
