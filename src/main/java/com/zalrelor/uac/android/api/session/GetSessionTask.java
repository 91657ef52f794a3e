/*
 * Exchanges an OAuth Token for a session string. doRun posts the app id and each token field to
 * the get_session endpoint, reads the "session" value from the reply, and reports through
 * MultiSessionManager.dispatchSession or dispatchError. MultiSessionManager.getToken creates this
 * task and queues it on Executor. The task reads the manager's appId, so create must already have
 * set it.
 */
package com.zalrelor.uac.android.api.session;

import android.net.Uri;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;
import com.zalrelor.uac.android.common.ws.PostAgent;

class GetSessionTask extends Executor.RunNoThrowable {
	private static final String TAG = "MultiSessionManager";

	final MultiSessionManager manager;
	final Token token;
	final String prefix;
	final Handler handler;
	final SessionApi.StringCallback callback;

	GetSessionTask(MultiSessionManager manager, String prefix, Token token, String logMsg, Handler handler, SessionApi.StringCallback callback) {
		super(prefix);
		this.manager = manager;
		this.token = token;
		this.prefix = logMsg;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void doRun() {
		long millis = System.currentTimeMillis();
		// An exception leaves this at -1. An HTTP failure replaces it with the agent's code, and
		// success replaces it with 0.
		int errCode = -1;
		// Remains null unless the request succeeded, and only the errCode 0 branch passes it on.
		String session = null;

		try {
			Uri.Builder uri = manager.buildUri("https://passport.example/uac", "api/session/get_session");

			HttpAgent.ParamBuilder param = new HttpAgent.ParamBuilder();
			
			manager.addParam(param, "appid", manager.appId);
			manager.addParam(param, "openid", token.getOpenId());
			manager.addParam(param, "access_token", token.getAccessToken());
			manager.addParam(param, "refresh_token", token.getRefreshToken());
			// Numeric times are sent as decimal strings; for example, a long of 3600000 becomes
			// "3600000".
			manager.addParam(param, "expire_millis", ""+token.getExpireTimeMillis());
			manager.addParam(param, "last_update_millis", ""+token.getRefreshTimeMillis());
			
			PostAgent agent = new PostAgent(uri.toString(), param.buildString());
			agent.execute();
			
			long spend = System.currentTimeMillis() - millis;

			if(!agent.isSuccess()) {
				errCode = agent.getCode();

				LogUtils.error(TAG, prefix + "[millis:" + spend + "] get session failed(" + errCode + ")");
				
				// The finally block still runs after this return and reports the error.
				return;
			}
			
			// If reading this field throws, errCode is still -1 and the error path is taken,
			// because 0 is only set afterwards.
			session = agent.getString("session");
			
			errCode = 0;
			
			LogUtils.info(TAG, prefix + "[millis:" + spend + "] get session ok");
		} catch (Exception e) {
			long spend = System.currentTimeMillis() - millis;

			LogUtils.error(TAG, prefix + "[millis:" + spend + "] get session failed(Exception)", e);
		} finally {
			if(errCode == 0) {
				manager.dispatchSession(session, handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(errCode), handler, callback);
			}
		}
	}
}
