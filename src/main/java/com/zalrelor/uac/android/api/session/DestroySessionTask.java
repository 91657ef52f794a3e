/*
 * Runs one destroy-session request and reports its outcome through the manager.
 * MultiSessionManager.destroySession builds this task and queues it on Executor. doRun posts the
 * session and the already encrypted password as form parameters to the destroy_session endpoint,
 * then logs the elapsed time. Its finally block sends exactly one result per run: dispatchVoid on
 * success, or dispatchError with a code otherwise.
 */
package com.zalrelor.uac.android.api.session;

import android.net.Uri;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;
import com.zalrelor.uac.android.common.ws.PostAgent;

class DestroySessionTask extends Executor.RunNoThrowable {
	private static final String TAG = "MultiSessionManager";

	final MultiSessionManager manager;
	final String session;
	final String password;
	final String prefix;
	final Handler handler;
	final SessionApi.CompletionCallback callback;

	/**
	 * The manager passes the same log prefix as both prefix and logMsg. The first goes to the
	 * superclass and the second becomes the prefix field used in log lines.
	 */
	DestroySessionTask(MultiSessionManager manager, String prefix, String session, String password, String logMsg, Handler handler, SessionApi.CompletionCallback callback) {
		super(prefix);
		this.manager = manager;
		this.session = session;
		this.password = password;
		this.prefix = logMsg;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void doRun() {
		long millis = System.currentTimeMillis();
		// Stays -1 when an exception escapes the request, so the finally block reports
		// ErrInfo(-1). It becomes the agent's code on an HTTP failure, and 0 only after success.
		int errCode = -1;

		try {
			Uri.Builder uri = manager.buildUri("https://passport.example/uac", "api/session/destroy_session");

			HttpAgent.ParamBuilder param = new HttpAgent.ParamBuilder();
			
			manager.addParam(param, "session", this.session);
			manager.addParam(param, "pwd", password);
			
			PostAgent agent = new PostAgent(uri.toString(), param.buildString());
			agent.execute();
			
			long spend = System.currentTimeMillis() - millis;

			if(!agent.isSuccess()) {
				errCode = agent.getCode();

				LogUtils.error(TAG, prefix + "[millis:" + spend + "] destroy session failed(" + errCode + ")");
				
				// Returning here still runs the finally block, which dispatches the error, so no
				// callback is lost.
				return;
			}
			
			errCode = 0;
			
			LogUtils.info(TAG, prefix + "[millis:" + spend + "] destroy session ok");
		} catch (Exception e) {
			long spend = System.currentTimeMillis() - millis;

			LogUtils.error(TAG, prefix + "[millis:" + spend + "] destroy session failed(Exception)", e);
		} finally {
			if(errCode == 0) {
				manager.dispatchVoid(handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(errCode), handler, callback);
			}
		}
	}
}
