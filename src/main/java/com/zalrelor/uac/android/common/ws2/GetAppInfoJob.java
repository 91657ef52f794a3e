/*
 * Fetches an app's display info on a worker thread. It submits the request from
 * apiSettings.buildStatusRequest, copies four response fields into a Bundle, and hands the code,
 * appId and Bundle to the listener from the finally block. A failed result or an exception leaves
 * the Bundle null.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;
import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class GetAppInfoJob implements Runnable {
	final LoginAgent agent;
	final String appId;
	final LoginAgent.AppInfoListener listener;

	GetAppInfoJob(LoginAgent agent, String appId, LoginAgent.AppInfoListener listener) {
		this.agent = agent;
		this.appId = appId;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		Bundle appInfo = null;

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildStatusRequest(this.appId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[appId:" + this.appId + "] get appInfo failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			// Server field names are mapped to local keys, for example "Appname" becomes
			// "appName", while "Authorize" keeps its name.
			appInfo = new Bundle();
			appInfo.putString("appName", request.getValue("Appname"));
			appInfo.putString("appLogoUrl", request.getValue("Appheadimage"));
			appInfo.putString("appScope", request.getValue("Scopecode"));
			appInfo.putString("Authorize", request.getValue("Authorize"));
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[appId:" + this.appId + "] get appInfo failed(Exception)", ex);
			// The return still runs the finally block, so the listener gets -1 and a null Bundle.
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, this.appId, appInfo);
			}

		}

	}
}
