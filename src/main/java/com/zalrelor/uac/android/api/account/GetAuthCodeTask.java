/*
 * Requests an authorization code for one account as an executor task: execute calls the owning
 * OAuthClient's requestGetAuthCode with the account and the AuthCodeFuture, then logs the elapsed
 * milliseconds prefixed by this task's tag. If that call throws, the failure is reported through
 * the future it was given.
 */
package com.zalrelor.uac.android.api.account;

import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class GetAuthCodeTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final String account;

    private final OAuthClient.AuthCodeFuture authParams;

    private final String tag;

    private final AuthApi.ResultCallback callback;

    private final Handler handler;

    /**
     * authParams is both the input passed to requestGetAuthCode and the future that receives the
     * error when that call throws.
     */
    GetAuthCodeTask(OAuthClient owner, String name, String account, OAuthClient.AuthCodeFuture authParams, String tag, Handler handler, AuthApi.ResultCallback callback) {
        super(name);
        this.owner = owner;
        this.account = account;
        this.authParams = authParams;
        this.tag = tag;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Cost is end minus start in wall-clock milliseconds, so a call from 5000 to 5320 logs
        // "[millis:320] do get auth code".
        long startTime = System.currentTimeMillis();
        try {
            this.owner.requestGetAuthCode(this.account, this.authParams);
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.info("CoolOAuth2", this.tag + "[millis:" + cost + "] do get auth code");
        } catch (Exception e) {
            // If the auth code request throws, the exception is logged with its duration and
            // ErrInfo(-1) finishes the future, which tells the callback.
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.error("CoolOAuth2", tag + "[time:" + cost + "] do get auth code failed(Exception)", e);
            this.authParams.onError(new ErrInfo(-1));
        }
    }

}
