/*
 * Continues the token flow after LoginAgent answers whether a user has authorized an app. A zero
 * result requests a token. Four listed result codes open the OAuth2 authorization screen, which is
 * given the appKey. Any other code is reported to the listener as an error. All five captured
 * fields are handed to the dispatcher untouched.
 */
package com.zalrelor.uac.android.service;

import android.os.Bundle;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/*package*/class AuthorizeCheckCallback implements LoginAgent.AuthedListener {
    
    /*package*/final InvokeDispatcher dispatcher;
    
    /*package*/final LoginInfo account;
    
    /*package*/final Bundle bundle;
    
    /*package*/final Bundle extras;
    
    /*package*/final OnInvokeListener callback;
    
    /*package*/AuthorizeCheckCallback(InvokeDispatcher dispatcher
            , LoginInfo account
            , Bundle bundle
            , Bundle extras
            , OnInvokeListener callback) {
        this.dispatcher = dispatcher;
        this.account = account;
        this.bundle = bundle;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public void onResult(int rcode, String uid, String appId, String scope) {
        String log = "[rcode:" + rcode + "][uid:" + uid + "][appId:" + appId + "][scope:" + scope + "]";
        LogUtils.info("InvokeDispatcher", log + " check authorized callback");
        // The token request goes out before the user-info lookup, which only runs when nothing is
        // stored for this uid.
        if(0 == rcode) {
            dispatcher.doGetToken(account, bundle, extras, callback);
            dispatcher.getUserInfoIfAbsent(account.getUid());
        } else if (2034 == rcode
                || 2028 == rcode
                || 2014 == rcode
                || 2015 == rcode) {
            // countdown is false here, the same as in the auth-code callback.
            dispatcher.startAuthActivity(account, bundle, false, callback);
        } else {
            // The LoginAgent result code becomes the listener's error code, with a null message.
            dispatcher.callbackError(log, callback, rcode, null);
        }
    }
    
}
