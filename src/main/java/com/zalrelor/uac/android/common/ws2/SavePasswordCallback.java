/*
 * Wraps a password-change result. After server success the new password is written for the account
 * in the owning WsApi's store, and a failed write becomes error 5004 and is logged. The final code
 * reaches the wrapped callback when it is not null.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.LogUtils;

class SavePasswordCallback implements BasicWsApi.ResultCallback {
	final WsApi owner;
	final String account;
	final String pwd;
	final BasicWsApi.ResultCallback callback;

	SavePasswordCallback(final WsApi owner, final String account,
			final String pwd, final BasicWsApi.ResultCallback callback) {
		this.owner = owner;
		this.account = account;
		this.pwd = pwd;
		this.callback = callback;
	}

	@Override
	public void onResult(final int code) {
		int err = code;
		// only store the new password once the server accepted it
		if (err == 0) {
			if (!this.owner.accountStore.updatePassword(this.account, this.pwd)) {
				err = 5004;
			}

			if (err != 0) {
				LogUtils.error("WsApi", (("[account:" + this.account
						+ "] save pwd failed")));
			}
		}

		if (this.callback != null) {
			this.callback.onResult(err);
		}
	}
}
