/*
 * Asks the owning OAuthClient to show user info as an executor task: execute passes the
 * LogoutFuture to requestShowUserInfo and logs the call's duration under the CoolOAuth2 tag. When
 * the call throws, the exception is logged with its duration and ErrInfo(-1) goes to the same
 * future.
 */
package com.zalrelor.uac.android.api.account;

import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class ShowUserInfoTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final OAuthClient.LogoutFuture request;

    private final String tag;

    private final Handler handler;

    private final AuthApi.ResultCallback callback;

    /**
     * request is a LogoutFuture, the same future type that LogoutTask passes an empty Bundle to,
     * and it is handed unchanged to requestShowUserInfo.
     */
    ShowUserInfoTask(OAuthClient owner, String name, OAuthClient.LogoutFuture request, String tag, Handler handler, AuthApi.ResultCallback callback) {
        super(name);
        this.owner = owner;
        this.request = request;
        this.tag = tag;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // A call from 10 to 85 ms logs "[millis:75] do show user info".
        long startTime = System.currentTimeMillis();
        try {
            this.owner.requestShowUserInfo(this.request);
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.info("CoolOAuth2", this.tag + "[millis:" + cost + "] do show user info");
        } catch (Exception e) {
            // If the request throws, the exception is logged and ErrInfo(-1) finishes the future
            // and reaches the callback.
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.error("CoolOAuth2", tag + "[millis:" + cost + "] do show user info failed(Exception)", e);
            this.request.onError(new ErrInfo(-1));
        }
    }

}
