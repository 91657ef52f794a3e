/*
 * Holds one login result produced by LoginTask for BasicWsApi.ResultNotifier, which is given the
 * log tag, handler and callback; deliver hands the stored code, uid and sid to the task's own
 * callback field, not the callback passed to the superclass.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class LoginResultNotifier extends BasicWsApi.ResultNotifier {
	LoginResultNotifier
	(	final LoginTask task,
			final String logTag,
			final Handler handler,
			final BasicWsApi.Callback callback,
			final int code, 
			final String uid,
			final String sid) {
		super(logTag, handler, callback);
		this.task = task;
		this.code = code;
		this.uid = uid;
		this.sid = sid;
	}

	@Override
	protected void deliver() {
		this.task.callback.onLogin(this.code, this.uid, this.sid);
	}

	final LoginTask task;
	final int code;
	final String uid;
	final String sid;
}
