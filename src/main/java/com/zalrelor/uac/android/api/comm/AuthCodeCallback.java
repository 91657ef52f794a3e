/*
 * Receives the auth code result from LoginAgent and routes it on the code. Success reports a copy
 * of the captured bundle plus the code. A code that client.isReloginCode accepts reopens the login
 * activity with the stored extras and credentials. Any other code goes to notifyError with the log
 * tag.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class AuthCodeCallback implements LoginAgent.AuthCodeResultListener {

    final LocalClient client;
    final Bundle bundle;
    final AuthResultListener callback;
    final Bundle extras;
    final LoginInfo credentials;

    AuthCodeCallback(LocalClient client, Bundle bundle, AuthResultListener callback, Bundle extras, LoginInfo credentials) {
        this.client = client;
        this.bundle = bundle;
        this.callback = callback;
        this.extras = extras;
        this.credentials = credentials;
    }

    @Override
    public void onResult(int rcode, String code) {
        StringBuilder builder = new StringBuilder();
        builder.append("[rcode:" + rcode + "]");
        builder.append("[code:" + code + "]");
        String tag = builder.toString();
        LogUtils.info("LocalClient", tag + " get auth code callback");
        // Only code 0 yields a result bundle; the relogin and error branches never use the
        // captured bundle.
        if (rcode == 0) {
            // A new Bundle keeps the captured one unchanged, and a null bundle leaves data holding
            // only authCode.
            Bundle data = new Bundle();
            if (bundle != null) {
                data.putAll(bundle);
            }
            BundleUtils.putBundleString(data, "authCode", code);
            client.notifySuccess(tag, data, callback);
        } else if (client.isReloginCode(rcode)) {
            client.startLoginActivity(extras, credentials, callback);
        } else {
        	// The tag carries both rcode and code, so the error report matches the log line above.
        	client.notifyError(tag, rcode, null, callback);
        }
    }
}
