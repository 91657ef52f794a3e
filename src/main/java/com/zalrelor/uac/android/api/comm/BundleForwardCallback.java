package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

/**
 * Passes the server response, with the bundle captured at construction, to LocalClient.processRequest
 * together with callback4.
 */
class BundleForwardCallback extends LocalClient.CallbackAdapter {

    final LocalClient client;
    final Bundle bundle;
    final AuthResultListener callback4;

    BundleForwardCallback(LocalClient client, AuthResultListener callback, Bundle bundle, AuthResultListener callback4) {
        client.super(callback);
        this.client = client;
        this.bundle = bundle;
        this.callback4 = callback4;
    }

    @Override
    public void onResponse(Bundle response) {
        client.processRequest(bundle, response, callback4);
    }

}
