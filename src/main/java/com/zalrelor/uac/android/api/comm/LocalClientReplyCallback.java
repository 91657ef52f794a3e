/*
 * On a response, reads the current login info from the client's account store and dispatches an
 * authorize request with the bundle captured at construction, reporting to authorizeCallback.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;
import com.zalrelor.uac.android.common.login.LoginInfo;

class LocalClientReplyCallback extends LocalClient.CallbackAdapter {

	final LocalClient client;
	final Bundle bundle;
	final AuthResultListener authorizeCallback;

	LocalClientReplyCallback(LocalClient client,
			AuthResultListener callback, Bundle bundle,
			AuthResultListener authorizeCallback) {
		// Binds the inner CallbackAdapter superclass to this client.
		client.super(callback);
		this.client = client;
		this.bundle = bundle;
		this.authorizeCallback = authorizeCallback;
	}

	@Override
	public void onResponse(Bundle bundle) {
		LoginInfo loginInfo = this.client.accountStore.getLoginInfo();
		this.client.dispatchAuthorize(this.bundle, loginInfo, null, this.authorizeCallback);
	}

}
