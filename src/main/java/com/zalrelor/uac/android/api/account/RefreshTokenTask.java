/*
 * Refreshes the access token as an executor task: execute passes the BundleFuture to the owning
 * OAuthClient's refreshAccessToken and logs the elapsed milliseconds. If the refresh throws, the
 * exception is logged with its duration and the same future is given ErrInfo(-1).
 */
package com.zalrelor.uac.android.api.account;

import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class RefreshTokenTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final OAuthClient.BundleFuture refreshParams;

    private final String tag;

    private final Handler handler;

    private final AuthApi.ResultCallback callback;

    /**
     * No account is taken, so refreshAccessToken receives only refreshParams.
     */
    RefreshTokenTask(OAuthClient owner, String name, OAuthClient.BundleFuture refreshParams, String tag, Handler handler, AuthApi.ResultCallback callback) {
        super(name);
        this.owner = owner;
        this.refreshParams = refreshParams;
        this.tag = tag;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Both branches measure from here, so a refresh running from 900 to 1400 ms logs
        // "[time:500] do refresh token".
        long startTime = System.currentTimeMillis();
        try {
            this.owner.refreshAccessToken(this.refreshParams);
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.info("CoolOAuth2", this.tag + "[time:" + cost + "] do refresh token");
        } catch (Exception e) {
            // If the refresh throws, it is logged with its duration and ErrInfo(-1) goes to the
            // future, which tells the callback.
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.error("CoolOAuth2", tag + "[time:" + cost + "] do refresh token failed(Exception)", e);
            this.refreshParams.onError(new ErrInfo(-1));
        }
    }

}
