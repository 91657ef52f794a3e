/*
 * Wraps a logout result. When the code is 0 it clears the stored login info and removes the
 * account's user info from the owning WsApi's store, then forwards the unchanged code to the
 * callback if that callback is not null.
 */
package com.zalrelor.uac.android.common.ws2;

class SaveAccountCallback implements BasicWsApi.ResultCallback {
	SaveAccountCallback(final WsApi owner, final String account,
			final BasicWsApi.ResultCallback callback) {
		this.owner = owner;
		this.account = account;
		this.callback = callback;
	}

	@Override
	public void onResult(final int code) {
		int err = code;

		do {
			if (err != 0) {
				break;
			}
			this.owner.accountStore.clearLoginInfo();
			this.owner.accountStore.removeUserInfo(this.account);
		} while (false);

		if (this.callback != null) {
			this.callback.onResult(err);
		}
	}

	final WsApi owner;
	final String account;
	final BasicWsApi.ResultCallback callback;
}
