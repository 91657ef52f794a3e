package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

class LocalClientBundleCallback extends LocalClient.CallbackAdapter {

	final LocalClient client;
	final Bundle bundle;
	final AuthResultListener callback2;

	LocalClientBundleCallback(LocalClient client,
			AuthResultListener callback2, Bundle bundle,
			AuthResultListener callback) {
		client.super(callback2);
		this.client = client;
		this.bundle = bundle;
		this.callback2 = callback;
	}

	@Override
	public void onResponse(Bundle bundle) {
		// The bundle kept at construction is used; the bundle in the response is ignored.
		this.client.startLoginPage(this.bundle, null, null, this.callback2);
	}

}
