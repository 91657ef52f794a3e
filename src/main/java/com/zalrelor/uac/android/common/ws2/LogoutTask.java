/*
 * Logs a user out through api.client's logout request for the given uid, sid, password and appId.
 * doRun times the call and logs only the outcome and the elapsed millis, not the credentials. In
 * finally it reports a code through a LogoutCallback built with api.handler.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * 登出任务
 */
class LogoutTask extends Executor.RunNoThrowable {
	final BasicWsApi api;
	final String uid;
	final String sid;
	final String password;
	final String appId;
	final String logTag;
	final BasicWsApi.ResultCallback callback;

	LogoutTask(BasicWsApi api, String taskName, String uid, String sid, String password, String appId, String tag,
			BasicWsApi.ResultCallback callback) {
		super(taskName);
		this.api = api;
		this.uid = uid;
		this.sid = sid;
		this.password = password;
		this.appId = appId;
		this.logTag = tag;
		this.callback = callback;
	}

	@Override
	public void doRun() {
		// 0 on success, the agent's code on a failed reply, and -1 if an exception cut the call
		// short.
		int ret = -1;
		long s = System.currentTimeMillis();
		long m = 0;
		try {
			HttpAgent logoutAgent = api.client.buildLogoutRequest(uid, sid, password, appId);
			logoutAgent.execute();
			m = System.currentTimeMillis() - s;
			if (logoutAgent.isSuccess()) {
				ret = 0;
				LogUtils.info("BasicWsApi", logTag + "[millis:" + m + "] logout ok");
			} else {
				ret = logoutAgent.getCode();
				LogUtils.error("BasicWsApi", logTag + "[millis:" + m + "] logout failed(" + ret + ")");
			}
		} catch (Exception e) {
			m = System.currentTimeMillis() - s;
			LogUtils.error("BasicWsApi", logTag + "[millis:" + m + "] logout failed(Exception)", e);
		} finally {
			// Reached on every path, so each run creates exactly one LogoutCallback and reports
			// through it.
			new LogoutCallback(this, logTag, api.handler, this.callback, ret).notifyResult();
		}
	}

}
