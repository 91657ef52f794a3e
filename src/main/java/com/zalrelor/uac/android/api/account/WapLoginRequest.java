/*
 * Marks a login result as WAP before the owning OAuthClient parses it.
 */
package com.zalrelor.uac.android.api.account;

import android.os.Bundle;

import com.zalrelor.uac.android.api.comm.AuthResultListener;

class WapLoginRequest extends OAuthClient.CallbackBridge {

    private final OAuthClient owner;

    WapLoginRequest(OAuthClient owner, int requestCode, AuthResultListener listener) {
        // CallbackBridge is an inner class of OAuthClient, so owner has to be named as its
        // enclosing instance.
        owner.super(requestCode, listener);
        this.owner = owner;
    }

    @Override
    protected Bundle parseBundle(Bundle data) {
        // This writes into the caller's Bundle before parsing, so parseLoginResult sees the type.
        data.putString("loginType", "wap");
        return this.owner.parseLoginResult(data);
    }

}
