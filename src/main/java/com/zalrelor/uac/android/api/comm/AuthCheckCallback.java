package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * Routes the authorization check result. Code 0 dispatches authorization, and the four listed
 * codes start the OAuth2 activity. Any other code goes to notifyError with a null message.
 */
class AuthCheckCallback implements LoginAgent.AuthedListener {

    final LocalClient client;
    final Bundle bundle;
    final LoginInfo credentials;
    final Bundle extras;
    final AuthResultListener callback;

    AuthCheckCallback(LocalClient client, Bundle bundle, LoginInfo credentials, Bundle extras, AuthResultListener callback) {
        this.client = client;
        this.bundle = bundle;
        this.credentials = credentials;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public void onResult(int rcode, String uid, String appId, String thirdInfo) {
        // This tag is also passed to notifyError on the last branch, not only to the log.
        String tag = "[rcode:" + rcode + "][uid:" + uid + "][appId:" + appId + "]";
        LogUtils.info("LocalClient", tag + " check authorized callback");
        if (rcode == 0) {
            client.dispatchAuthorize(bundle, credentials, extras, callback);
        } else if (2034 == rcode || 2028 == rcode || 
                2014 == rcode || 2015 == rcode) {
            client.startOAuth2Activity(bundle, credentials, callback);
        }else{
        	client.notifyError(tag, rcode, null, callback);
        }
    }

}
