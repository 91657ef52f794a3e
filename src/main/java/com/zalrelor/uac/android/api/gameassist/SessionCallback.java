/*
 * Receives the default session for the big floating window and stores its uid and sid in the
 * view's userName and password fields. The forum, info and password buttons read those fields.
 * Completion and errors are only logged.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.account.AuthApi;
import com.zalrelor.uac.android.api.account.Session;
import com.zalrelor.uac.android.common.util.LogUtils;

class SessionCallback implements AuthApi.ResultCallback {

	final FloatWindowBigView bigView;
	
	SessionCallback(FloatWindowBigView bigView) {
		this.bigView = bigView;
	}
	
	@Override
	public void onResult(Object result) {
		// The result is cast to Session without a check, so any other type throws
		// ClassCastException here.
		Session session = (Session) result;
		bigView.userName = session.getUid();
		bigView.password = session.getSid();
		LogUtils.debug("FloatWindowBigView", "getDefaultSession succed uid : " + 
			bigView.userName);
	}

	@Override
	public void onComplete() {
		LogUtils.debug("FloatWindowBigView", "getDefaultSession onCancel");
	}

	@Override
	public void onError(ErrInfo error) {
		LogUtils.debug("FloatWindowBigView", "getDefaultSession error " + error.toJsonString());
	}
}
