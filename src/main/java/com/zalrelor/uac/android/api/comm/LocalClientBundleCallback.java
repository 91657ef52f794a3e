/*
 * On a response, opens the client's login page with the bundle captured at construction, ignoring
 * the received one, and reports to loginCallback.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

class LocalClientBundleCallback extends LocalClient.CallbackAdapter {

	final LocalClient client;
	final Bundle bundle;
	final AuthResultListener loginCallback;

	LocalClientBundleCallback(LocalClient client,
			AuthResultListener callback, Bundle bundle,
			AuthResultListener loginCallback) {
		// CallbackAdapter is an inner class of LocalClient, so its constructor must be bound to
		// this client instance.
		client.super(callback);
		this.client = client;
		this.bundle = bundle;
		this.loginCallback = loginCallback;
	}

	@Override
	public void onResponse(Bundle bundle) {
		this.client.startLoginPage(this.bundle, null, null, this.loginCallback);
	}

}
