/*
 * Loads a user's profile on a worker thread. When the network is available it submits
 * apiSettings.buildCheckRequest, parses the "Body" element of the XML response into a Bundle,
 * converts it with toLocalBundle and caches it in accountStore. When offline it reads that cached
 * Bundle instead. The listener gets the code, uid and Bundle from the finally block.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.api.message.SimpleXmlParser;
import com.zalrelor.uac.android.common.util.LogUtils;

class GetUserInfoJob implements Runnable {
	final LoginAgent agent;
	final LoginAgent.UserInfoListener listener;
	final String uid;

	GetUserInfoJob(LoginAgent agent, String uid, LoginAgent.UserInfoListener listener) {
		this.agent = agent;
		this.uid = uid;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		Bundle userInfo = null;

		try {
			if(this.agent.isNetworkAvailable()) {
				RequestBuilder.Request request = this.agent.apiSettings.buildCheckRequest(this.uid);
				request.submitProfile();
				if(request.isSuccess()) {
					SimpleXmlParser parser = new SimpleXmlParser(request.getBody());
					Bundle extendt = parser.parseBundle("Body");
					userInfo = this.agent.toLocalBundle(extendt);
					// Caching here is what lets the offline branch answer later calls for this
					// uid. If the put throws, the listener gets -1 together with the Bundle
					// already built.
					this.agent.accountStore.putUserInfo(this.uid, userInfo);
					returnCode = 0;
				} else {
					LogUtils.error("LoginAgent", "[uid:" + this.uid + "] get userInfo failed(" + request.getResultCode() + ")");
					returnCode = request.getResultCode();
				}
			} else {
				// offline: fall back to the locally stored user info
				userInfo = this.agent.accountStore.getUserInfo(this.uid);
				// Offline always reports 0, whatever the store returns for this uid.
				returnCode = 0;
			}

		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[uid:" + this.uid + "] get userInfo failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, this.uid, userInfo);
			}

		}

	}
}
