/*
 * Posted by MultiSessionManager.dispatchVoid so that CompletionCallback.onSuccess runs on the
 * Handler's thread. It carries no result value, and a null callback is skipped.
 */
package com.zalrelor.uac.android.api.session;

import com.zalrelor.uac.android.common.util.Executor;

class VoidCallbackRunnable extends Executor.RunNoThrowable {
	final MultiSessionManager manager;
	final SessionApi.CompletionCallback callback;

	VoidCallbackRunnable(MultiSessionManager manager, SessionApi.CompletionCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void doRun() {
		if(callback != null) {
			callback.onSuccess();
		}
	}
}
