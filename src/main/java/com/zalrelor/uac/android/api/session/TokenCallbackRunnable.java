/*
 * Posted by MultiSessionManager.dispatchToken so that SessionCallback.onSession receives the Token
 * on the Handler's thread rather than the thread that produced it. Nothing happens when the
 * callback is null.
 */
package com.zalrelor.uac.android.api.session;

import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.Executor;

class TokenCallbackRunnable extends Executor.RunNoThrowable {
	final MultiSessionManager manager;
	final SessionApi.SessionCallback callback;
	final Token token;

	TokenCallbackRunnable(MultiSessionManager manager, SessionApi.SessionCallback callback, Token token) {
		this.manager = manager;
		this.callback = callback;
		this.token = token;
	}

	@Override
	public void doRun() {
		if(callback != null) {
			callback.onSession(token);
		}
	}
}
