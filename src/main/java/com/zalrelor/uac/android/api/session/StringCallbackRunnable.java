/*
 * Posted by MultiSessionManager.dispatchSession to carry a session string to
 * StringCallback.onToken on the Handler's thread. The string may be null and is passed as is; a
 * null callback is skipped.
 */
package com.zalrelor.uac.android.api.session;

import com.zalrelor.uac.android.common.util.Executor;

class StringCallbackRunnable extends Executor.RunNoThrowable {
	final MultiSessionManager manager;
	final SessionApi.StringCallback callback;
	final String value;

	StringCallbackRunnable(MultiSessionManager manager, SessionApi.StringCallback callback, String value) {
		this.manager = manager;
		this.callback = callback;
		this.value = value;
	}

	@Override
	public void doRun() {
		if(callback != null) {
			callback.onToken(value);
		}
	}
}
