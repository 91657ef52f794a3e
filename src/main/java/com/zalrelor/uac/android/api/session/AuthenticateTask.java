/*
 * Posts a session string to the authenticate endpoint and reports only success or failure through
 * the owning MultiSessionManager. doRun builds the URI and form body with the manager's helpers,
 * runs one PostAgent request and logs the elapsed time. Its finally block then hands either a
 * success or an ErrInfo to the manager, together with the caller's Handler and callback.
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

class AuthenticateTask extends Executor.RunNoThrowable {

	final MultiSessionManager manager;
	final String session;
	final String description;
	/**
	 * Neither the handler nor the callback is called here; both are passed to the manager's
	 * dispatch methods, which deliver the result.
	 */
	final Handler handler;
	final CompletionCallback callback;
	
	AuthenticateTask(MultiSessionManager manager, String tag, String session, String description, Handler handler,
			CompletionCallback callback) {
		super(tag);
		this.manager = manager;
		this.session = session;
		this.description = description;
		this.handler = handler;
		this.callback = callback;
	}
	
	@Override
	public void doRun() {
		// Stays -1 unless a reply was read, so an exception anywhere in the try leads the finally
		// block to report ErrInfo(-1).
		int code = -1;
		// Taken before the URI is built, so the logged millis covers parameter assembly as well as
		// the request.
		long startMillis = System.currentTimeMillis();
		try {
            Uri.Builder uriBuilder = manager.buildUri("https://passport.accounts.example/uac", Constants.authenticatePath);
			ParamBuilder paramBuilder = new ParamBuilder();
			manager.addParam(paramBuilder, "session", session);
			PostAgent post = new PostAgent(uriBuilder.toString(), paramBuilder.buildString());
			post.execute();
			long millis = System.currentTimeMillis() - startMillis;
			if (post.isSuccess()) {
				code = 0;
				LogUtils.info("MultiSessionManager", description + "[millis:" + millis + "] authenticate ok");
			} else {
				code = post.getCode();
				LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
						"] authenticate failed(" + code + ")");
			}
		} catch (Exception e) {
			long millis = System.currentTimeMillis() - startMillis;
			LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
					"] authenticate failed(Exception)", e);
		} finally {
			// Exactly one of the two dispatch calls runs per doRun. Code 0 means success; any
			// other value, including a server code from getCode, goes to dispatchError.
			if (code == 0) {
				manager.dispatchVoid(handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(code), handler, callback);
			}
		}
	}
}
