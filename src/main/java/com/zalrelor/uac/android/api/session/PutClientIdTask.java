/*
 * Registers a client id against an open id on the push endpoint and reports success or an ErrInfo
 * through MultiSessionManager. Unlike the session tasks, it sends no session; the body carries
 * openid and clientid under the keys from SessionApi.Constants. The flow is one POST and a timed
 * log line, followed by a finally block that dispatches once.
 */
package com.zalrelor.uac.android.api.session;

import android.net.Uri;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.session.SessionApi.CompletionCallback;
import com.zalrelor.uac.android.api.session.SessionApi.Constants;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent.ParamBuilder;
import com.zalrelor.uac.android.common.ws.PostAgent;

class PutClientIdTask extends Executor.RunNoThrowable {

	final MultiSessionManager manager;
	final String openId;
	final String clientId;
	final String description;
	final Handler handler;
	final CompletionCallback callback;
	
	PutClientIdTask(MultiSessionManager manager, String tag,  
			String openId, String clientId, String description, Handler handler,
			CompletionCallback callback) {
		super(tag);
		this.manager = manager;
		this.openId = openId;
		this.clientId = clientId;
		this.description = description;
		this.handler = handler;
		this.callback = callback;
	}
	
	@Override
	public void doRun() {
		// Starts at -1 so that an exception before a reply is read is reported as ErrInfo(-1).
		int code = -1;
		long startMillis = System.currentTimeMillis();
		try {
            Uri.Builder uriBuilder = manager.buildUri("https://passport.accounts.example/uac", Constants.putClientIdPath);
			ParamBuilder paramBuilder = new ParamBuilder();
			// These keys come from Constants rather than literals, so they follow any change to
			// openIdKey and clientIdKey.
			manager.addParam(paramBuilder, Constants.openIdKey, openId);
			manager.addParam(paramBuilder, Constants.clientIdKey, clientId);
			PostAgent post = new PostAgent(uriBuilder.toString(), paramBuilder.buildString());
			post.execute();
			long millis = System.currentTimeMillis() - startMillis;
			if (post.isSuccess()) {
				code = 0;
				LogUtils.info("MultiSessionManager", description + "[millis:" + millis + "] put clientId ok");
			} else {
				code = post.getCode();
				LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
						"] put clientId failed(" + code + ")");
			}
		} catch (Exception e) {
			long millis = System.currentTimeMillis() - startMillis;
			LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
					"] put clientId failed(Exception)", e);
		} finally {
			// Success carries no payload, so dispatchVoid receives only the handler and the
			// callback.
			if (code == 0) {
				manager.dispatchVoid(handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(code), handler, callback);
			}
		}
	}
}
