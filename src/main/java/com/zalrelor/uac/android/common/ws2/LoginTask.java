/*
 * Runs one login request for BasicWsApi. It builds the request through the api's client, executes
 * it, reads uid and sid from a successful reply and logs the elapsed milliseconds. It reports the
 * outcome from a finally block through a LoginResultNotifier bound to the api's handler. A failed
 * HTTP reply reports the agent's own code, and an exception leaves the starting code of -1.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/*package*/class LoginTask extends Executor.RunNoThrowable {
	final BasicWsApi api; final String account;
	final String pwd; final String appId; final String logTag;
	final BasicWsApi.LoginCallback callback;

	LoginTask(final BasicWsApi api,
			final String action, final String account, final String pwd, 
			final String appId, final String logTag, final BasicWsApi.LoginCallback callback) {
		super(action);
		this.api = api;
		this.account = account;
		this.pwd = pwd;
		this.appId = appId;
		this.logTag = logTag;
		this.callback = callback;
	}

	@Override
	public void run() {
		// -1 is kept when an exception occurs before any result is read. It is replaced by the
		// HTTP code on a failed reply, or by 0 once uid and sid are read.
		int code = -1;

		String uid = null; String sid = null;
		final long t1 = System.currentTimeMillis();
		try {
			// The do/while(false) body runs once; it only lets break skip the success path.
			do {
				try {
					final HttpAgent http = this.api.client.buildLoginRequest(this.account, this.pwd, this.appId);
					http.execute();
					final long t2 = System.currentTimeMillis();
					final long millis = t2 - t1;
					if (!http.isSuccess()) {
						code = http.getCode();
						LogUtils.error("BasicWsApi", ((this.logTag + "[millis:"
								+ millis + "] login failed(" + code + ")")));
						break;
					}

					uid = http.getString("uid");
					sid = http.getString("sid");
					code = 0;
					LogUtils.info("BasicWsApi", ((this.logTag + "[millis:" + millis + "] login result("
							+ code + ")(" + uid + ")")));
				} catch (Exception e) {
					final long t2 = System.currentTimeMillis();
					final long millis = t2 - t1;
					LogUtils.error("BasicWsApi", ((this.logTag + "[millis:" + millis + "] login failed(Exception)")), e);
				}
				// we get the result
			} while (false);
		} finally {
			// Built in finally so the callback is notified even if something outside the inner
			// catch throws; uid and sid stay null unless they were read before the failure.
			final LoginResultNotifier notifier = new LoginResultNotifier(
					this,logTag, this.api.handler, this.callback, code, uid, sid);
			notifier.notifyResult();
		}
	}

}
