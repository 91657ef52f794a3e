/*
 * Receives the token result from LoginAgent for LocalClient and chooses one of three outcomes from
 * the code. Code 0 means success. A code that client.isReloginCode accepts starts a fresh login.
 * Any other code is passed to notifyError with the log tag. The extras and credentials are held
 * only for the relogin path, and the bundle is used only on success.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * Handles the token result. On success it merges the captured bundle with the token fields before
 * handing the result to notifySuccess.
 */
class TokenCallback2 implements LoginAgent.TokenListener {

    final LocalClient client;
    final Bundle bundle;
    final AuthResultListener callback;
    final Bundle extras;
    final LoginInfo credentials;

    TokenCallback2(LocalClient client, Bundle bundle, AuthResultListener callback, Bundle extras, LoginInfo credentials) {
        this.client = client;
        this.bundle = bundle;
        this.callback = callback;
        this.extras = extras;
        this.credentials = credentials;
    }

    @Override
    public void onResult(int rcode, String appId, String openId, String thirdId, 
            String accessToken, String refreshToken, long expiresin) {
        StringBuilder builder = new StringBuilder();
        builder.append("[rcode:");
        builder.append(rcode);
        builder.append("][appId:");
        builder.append(appId);
        builder.append("][openId:");
        builder.append(openId);
        builder.append("][thirdId:");
        builder.append("][accessToken:");
        // tokens are not written to the log
        builder.append(accessToken == null ? "null" : "***");
        builder.append("][refreshToken:");
        builder.append(refreshToken == null ? "null" : "***");
        builder.append("][expiresin:");
        builder.append(expiresin);
        builder.append("]");
        // The same tag string goes into the log and then into notifySuccess or notifyError, so
        // each report can be matched to its log line.
        String tag = builder.toString();
        LogUtils.info("LocalClient", tag + " get token callback");
        if (rcode == 0) {
            // A new Bundle keeps the captured one unchanged. Keys copied from bundle come first,
            // so later puts with the same name are written over them.
            Bundle data = new Bundle();
            if (bundle != null) {
                data.putAll(bundle);
            }
            BundleUtils.putBundleString(data, "thirdId", thirdId);
            BundleUtils.putBundleString(data, "openId", openId);
            BundleUtils.putBundleString(data, "accessToken", accessToken);
            BundleUtils.putBundleString(data, "refreshToken", refreshToken);
            // expiresin is stored as given, with no conversion here. putLong replaces any
            // expireTimeMillis copied from bundle, e.g. a copied 0 becomes the server's value.
            data.putLong("expireTimeMillis", expiresin);
            client.notifySuccess(tag, data, callback);
        } else if (client.isReloginCode(rcode)) {
            client.startLoginActivity(extras, credentials, callback);
        } else {
        	client.notifyError(tag, rcode, null, callback);
        }
    }
}
