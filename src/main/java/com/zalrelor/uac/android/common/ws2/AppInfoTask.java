/*
 * Fetches one app's information for appId and reports the outcome once per run. doRun builds the
 * request through api.client, executes it and times it, then logs the result with the elapsed
 * millis. The finally block hands a result code and the returned Bundle to an AppInfoNotifier,
 * together with api.handler and the callback.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * 获取应用信息
 */
class AppInfoTask extends Executor.RunNoThrowable {

	final BasicWsApi api;
	final String appId;
	final String logTag;
	final BasicWsApi.UserInfoCallback callback;

	AppInfoTask(BasicWsApi api, String taskName, String appId, String tag, BasicWsApi.UserInfoCallback callback) {
		super(taskName);
		this.api = api;
		this.appId = appId;
		this.logTag = tag;
		this.callback = callback;
	}

	@Override
	public void doRun() {
		// Stays -1 if building or executing the request throws. It is 0 on success and the agent's
		// own code on a failed reply.
		int ret = -1;
		Bundle data = null;
		long m = 0;
		long s = System.currentTimeMillis();
		try {
			HttpAgent appInfoAgent = api.client.buildGetAppInfoRequest(appId);
			appInfoAgent.execute();
			m = System.currentTimeMillis() - s;
			if (appInfoAgent.isSuccess()) {
				data = appInfoAgent.getData();
				ret = 0;
				LogUtils.info("BasicWsApi", logTag + "[millis:" + m + "] get app info ok(" + data + ")");
			} else {
				ret = appInfoAgent.getCode();
				LogUtils.error("BasicWsApi", logTag + "[millis:" + m + "] get app info failed(" + ret + ")");
			}
		} catch (Exception e) {
			m = System.currentTimeMillis() - s;
			LogUtils.error("BasicWsApi", logTag + "[millis:" + m + "] get app info failed(Exception)", e);
		} finally {
			// Runs after success, failure and exception alike, so every path reports; data is null
			// on any path but success.
			new AppInfoNotifier(this, logTag, api.handler, this.callback, ret, data).notifyResult();
		}

	}

}
