package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

/**
 * Passes the server response, with the bundle captured at construction, to LocalClient.processRequest
 * together with requestCallback.
 */
class BundleForwardCallback extends LocalClient.CallbackAdapter {

    final LocalClient client;
    final Bundle bundle;
    final AuthResultListener requestCallback;

    BundleForwardCallback(LocalClient client, AuthResultListener callback, Bundle bundle, AuthResultListener requestCallback) {
        client.super(callback);
        this.client = client;
        this.bundle = bundle;
        this.requestCallback = requestCallback;
    }

    @Override
    public void onResponse(Bundle response) {
        client.processRequest(bundle, response, requestCallback);
    }

}
