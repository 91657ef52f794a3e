/*
 * Carries an ErrInfo to a SessionApi.Callback when MultiSessionManager.dispatchError posts it to a
 * Handler, so onError runs on that Handler's thread. A null callback is skipped.
 */
package com.zalrelor.uac.android.api.session;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;

class ErrorCallbackRunnable extends Executor.RunNoThrowable {
	final MultiSessionManager manager;
	final SessionApi.Callback callback;
	final ErrInfo error;

	ErrorCallbackRunnable(MultiSessionManager manager, SessionApi.Callback callback, ErrInfo error) {
		this.manager = manager;
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void doRun() {
		if(callback != null) {
			callback.onError(error);
		}
	}
}
