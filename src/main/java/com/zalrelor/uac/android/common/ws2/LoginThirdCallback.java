/*
 * Carries the outcome of a LoginThirdTask. When the ResultNotifier base calls deliver, it passes
 * the code and the three strings to the owning task's onThirdLogin callback.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

/**
 * 第三方登录的结果回调
 */
class LoginThirdCallback extends BasicWsApi.ResultNotifier {
	final LoginThirdTask owner;
	final int resultCode;
	final String thirdId;
	final String uid;
	final String accessToken;

	LoginThirdCallback(LoginThirdTask owner, String tag, Handler handler, BasicWsApi.Callback callback, int code,
			String thirdId, String uid, String accessToken) {
		super(tag, handler, callback);
		this.owner = owner;
		this.resultCode = code;
		this.thirdId = thirdId;
		this.uid = uid;
		this.accessToken = accessToken;
	}

	@Override
	protected void deliver() {
		owner.callback.onThirdLogin(resultCode, thirdId, uid, accessToken);
	}
}
