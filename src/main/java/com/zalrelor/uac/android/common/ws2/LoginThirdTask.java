/*
 * Performs a third-party login for one tokenId, openId and appId. doRun asks api.client for the
 * login request, executes it, and on success reads thirdid, uid and access_token from the reply.
 * It logs the outcome with the elapsed millis, then in finally wraps the result in a
 * LoginThirdCallback along with api.handler.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * 第三方登录任务
 */
class LoginThirdTask extends Executor.RunNoThrowable {
	final BasicWsApi api;
	final String tokenId;
	final String openId;
	final String appId;
	final String logTag;
	final BasicWsApi.ThirdPartyLoginCallback callback;

	LoginThirdTask(BasicWsApi api, String taskName, String tokenId, String openId, String appId,
			String tag, BasicWsApi.ThirdPartyLoginCallback callback) {
		super(taskName);
		this.api = api;
		this.tokenId = tokenId;
		this.openId = openId;
		this.appId = appId;
		this.logTag = tag;
		this.callback = callback;
	}

	@Override
	public void doRun() {
		// All three stay null on a failed reply or an exception, so the callback then gets null
		// strings with the failure code, which is -1 for an exception.
		String thirdid = null;
		String uid = null;
		String accessToken = null;
		int ret = -1;
		long s = 0, m = 0;

		s = System.currentTimeMillis();
		try {
			HttpAgent thirdLoginAgent = api.client.loginThird(tokenId, openId, appId);
			thirdLoginAgent.execute();
			m = System.currentTimeMillis() - s;
			if (thirdLoginAgent.isSuccess()) {
				thirdid = thirdLoginAgent.getString("thirdid");
				uid = thirdLoginAgent.getString("uid");
				accessToken = thirdLoginAgent.getString("access_token");
				ret = 0;
				// 日志中不输出令牌原文
				LogUtils.info("BasicWsApi", logTag + "[millis:" + m + "] login third ok(" + thirdid + "," + uid + ","
						+ (accessToken == null ? null : "***") + ")");
			} else {
				ret = thirdLoginAgent.getCode();
				LogUtils.error("BasicWsApi", logTag + "[millis:" + m + "] login third failed(" + ret + ")");
			}
		} catch (Exception e) {
			// Timed here as well, because m is still 0 when the builder or execute throws.
			m = System.currentTimeMillis() - s;
			LogUtils.error("BasicWsApi", logTag + "[millis:" + m + "] login third failed(Exception)", e);
		} finally {
			new LoginThirdCallback(this, logTag, api.handler, this.callback, ret, thirdid, uid, accessToken)
					.notifyResult();
		}
	}

}
