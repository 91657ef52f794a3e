/*
 * Sits between a login request and the caller's callback, saving a successful login as a LoginInfo
 * in the owning WsApi's account store before passing the result on with uid and sid unchanged.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;

class LoginResultHandler implements BasicWsApi.LoginCallback {
	final WsApi owner;
	final String account;
	final String pwd;
	final BasicWsApi.LoginCallback callback;

	LoginResultHandler(final WsApi owner, final String account,
			final String pwd, final BasicWsApi.LoginCallback callback) {
		this.owner = owner;
		this.account = account;
		this.pwd = pwd;
		this.callback = callback;
	}

	@Override
	public void onLogin(final int code, final String uid, final String sid) {
		int err = code;
		if (err == 0) {
			LoginInfo info = new LoginInfo(account, pwd, uid, sid);
			// A failed save turns the success into 5004, so the caller never receives 0 for a
			// login that was not stored.
			if (!owner.accountStore.putLoginInfo(info)) {
				err = 5004;
			}
			if (err != 0) {
				LogUtils.error("WsApi", ("[account:" + account
						+ "][uid:" + uid + "] set login info failed"));
			}
		}
		if (callback != null) {
			callback.onLogin(err, uid, sid);
		}
	}
}
