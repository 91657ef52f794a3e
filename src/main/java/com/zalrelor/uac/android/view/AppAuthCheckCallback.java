/*
 * Reacts to LoginAgent's check of whether an app is already authorized, and either moves
 * SSOStubActivity into the OAuth2 step or ends it. The boolean passed to startOAuth2 tells the
 * activity whether authorization already exists.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * app授权检查回调
 *
 */
class AppAuthCheckCallback implements LoginAgent.AuthedListener {
    final SSOStubActivity activity;
    AppAuthCheckCallback(SSOStubActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(int rcode, String uid, String appid, String scope) {
        LogUtils.info("SSOStubActivity", "[rcode:" + rcode + "][uid:" + uid + "][appId:" + appid + "][scope:" + scope
                + "] check app authed callback");
        // rcode 0 means the check succeeded, so OAuth2 starts with true.
        if (rcode == 0) {
            activity.setLoading(false);
            activity.startOAuth2(true);
        } else if ((2034 == rcode) || (2028 == rcode)) {
            // app not yet authorized: continue with the authorization flow
            activity.setLoading(false);
            activity.startOAuth2(false);
        } else {
            // Every other rcode closes the activity with RESULT_OK and passes the rcode on
            // unchanged.
            activity.finishWithRequestCode(Activity.RESULT_OK, rcode, null);
        }
    }
}
