/*
 * Renews a session. doRun posts the current session and the encrypted password to the
 * refresh_session endpoint and, on success, reads the new "session" value from the reply.
 * MultiSessionManager.refreshSession queues this task on Executor. The finally block reports each
 * run once: dispatchSession with the new string, or dispatchError with the failure code.
 */
package com.zalrelor.uac.android.api.session;

import android.net.Uri;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;
import com.zalrelor.uac.android.common.ws.PostAgent;

class RefreshSessionTask extends Executor.RunNoThrowable {
	private static final String TAG = "MultiSessionManager";

	final MultiSessionManager manager;
	final String session;
	final String password;
	final String prefix;
	final Handler handler;
	final SessionApi.StringCallback callback;

	RefreshSessionTask(MultiSessionManager manager, String prefix, String session, String password, String logMsg, Handler handler, SessionApi.StringCallback callback) {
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
		// An exception leaves -1, and an HTTP failure stores the agent's code. 0 is set only after
		// the new session has been read.
		int errCode = -1;
		// This local shadows the session field. The field supplies the request parameter via
		// this.session, while the local holds the reply.
		String session = null;

		try {
			Uri.Builder uri = manager.buildUri("https://passport.example/uac", "api/session/refresh_session");

			HttpAgent.ParamBuilder param = new HttpAgent.ParamBuilder();
			
			manager.addParam(param, "session", this.session);
			manager.addParam(param, "pwd", password);
			
			PostAgent agent = new PostAgent(uri.toString(), param.buildString());
			agent.execute();
			
			long spend = System.currentTimeMillis() - millis;

			if(!agent.isSuccess()) {
				errCode = agent.getCode();

				LogUtils.error(TAG, prefix + "[millis:" + spend + "] refresh session failed(" + errCode + ")");
				
				// The finally block still dispatches the error after this return.
				return;
			}
			
			session = agent.getString("session");
			
			errCode = 0;
			
			LogUtils.info(TAG, prefix + "[millis:" + spend + "] refresh session ok");
		} catch (Exception e) {
			long spend = System.currentTimeMillis() - millis;

			LogUtils.error(TAG, prefix + "[millis:" + spend + "] refresh session failed(Exception)", e);
		} finally {
			if(errCode == 0) {
				manager.dispatchSession(session, handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(errCode), handler, callback);
			}
		}
	}
}
