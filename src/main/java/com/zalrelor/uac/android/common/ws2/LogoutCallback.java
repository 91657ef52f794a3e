/*
 * Holds one logout result code and, on deliver, passes it to the owning LogoutTask's
 * ResultCallback through onResult.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

/**
 * 登出的结果回调
 */
class LogoutCallback extends BasicWsApi.ResultNotifier {
	final LogoutTask owner;
	final int resultCode;

	LogoutCallback(LogoutTask owner, String tag, Handler handler, BasicWsApi.Callback callback, int ret) {
		super(tag, handler, callback);
		this.owner = owner;
		this.resultCode = ret;
	}

	@Override
	protected void deliver() {
		owner.callback.onResult(resultCode);
	}

}
