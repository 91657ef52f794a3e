package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.login.LoginInfo;

/**
 * Chooses between logging in again and going on to the code or token, based on the responseCode
 * of the consent screen.
 */
class AuthResultCallback extends LocalClient.CallbackAdapter {

    final LocalClient client;
    final Bundle bundle;
    final LoginInfo credentials;
    final AuthResultListener resultCallback;
    final String tag;

    AuthResultCallback(LocalClient client, AuthResultListener callback, Bundle bundle, LoginInfo credentials, AuthResultListener resultCallback,
            String tag) {
        client.super(callback);
        this.client = client;
        this.bundle = bundle;
        this.credentials = credentials;
        this.resultCallback = resultCallback;
        this.tag = tag;
    }

    @Override
    public void onResponse(Bundle response) {
        // A missing responseCode reads as -1, which takes the else branch: the granted request
        // goes on to the code or token it asked for.
        int rcode = response.getInt("responseCode", -1);
        // 112: retry with the stored user and password
        if (112 == rcode) {
            client.startLoginPage(bundle, credentials.getUser(), credentials.getPassword(), resultCallback);
        }
        else {
            client.dispatchAuthorize(bundle, credentials, response, resultCallback);
        }
    }
}
