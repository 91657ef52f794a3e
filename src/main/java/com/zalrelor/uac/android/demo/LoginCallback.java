/*
 * Writes each login outcome to the demo screen's log: cancellation, success with the result
 * appended, and errors with only the error code.
 */
package com.zalrelor.uac.android.demo;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.account.AuthApi;

//登录回调
class LoginCallback implements AuthApi.ResultCallback {

	/**
	 * Every method only posts a log line through postLog, which works from any thread.
	 */
	final MainActivity activity;
	LoginCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		this.activity.postLog("\u3010\u56de\u8c03\u3011\u767b\u5f55\u8fc7\u7a0b\u88ab\u53d6\u6d88");
	}

	@Override
	public void onResult(Object result) {
		this.activity.postLog("\u3010\u56de\u8c03\u3011\u767b\u5f55\u6210\u529f: " + result);
	}

	@Override
	public void onError(ErrInfo error) {
		// The error must not be null, since getCode is called on it directly.
		this.activity.postLog("\u3010\u56de\u8c03\u3011\u767b\u5f55\u53d1\u751f\u9519\u8bef\uff1a" + error.getCode());

	}

}
