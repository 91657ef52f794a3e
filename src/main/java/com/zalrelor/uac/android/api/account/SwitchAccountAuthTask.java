/*
 * Switches to another account and requests an authorization code as an executor task: execute
 * calls the owning OAuthClient's requestSwitchAccountGetAuthCode with the account, the login
 * parameter string and the AuthCodeFuture, then logs the elapsed milliseconds. If that call
 * throws, the exception is logged with its duration and ErrInfo(-1) is sent to the AuthCodeFuture.
 */
package com.zalrelor.uac.android.api.account;

import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class SwitchAccountAuthTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final String account;

    private final String loginParams;

    private final OAuthClient.AuthCodeFuture authParams;

    private final String tag;

    private final AuthApi.ResultCallback callback;

    private final Handler handler;

    /**
     * Unlike the other login tasks, loginParams here is a plain String, and authParams is the
     * future that receives ErrInfo(-1) on an exception.
     */
    SwitchAccountAuthTask(OAuthClient owner, String name, String account, String loginParams, OAuthClient.AuthCodeFuture authParams, String tag, Handler handler, AuthApi.ResultCallback callback) {
        super(name);
        this.owner = owner;
        this.account = account;
        this.loginParams = loginParams;
        this.authParams = authParams;
        this.tag = tag;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Cost is end minus start, so a call from 4000 to 4600 ms logs "[millis:600]" on success
        // or "[time:600]" on failure.
        long startTime = System.currentTimeMillis();
        try {
            this.owner.requestSwitchAccountGetAuthCode(this.account, this.loginParams, this.authParams);
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.info("CoolOAuth2", this.tag + "[millis:" + cost + "] do switch account and get auth code");
        } catch (Exception e) {
            // If the call throws, the exception is logged with its duration and ErrInfo(-1) is
            // sent to the future, which tells the callback.
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.error("CoolOAuth2", tag + "[time:" + cost + "] do switch account and get auth code failed(Exception)", e);
            this.authParams.onError(new ErrInfo(-1));
        }
    }

}
