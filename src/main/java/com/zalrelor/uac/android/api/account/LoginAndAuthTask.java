/*
 * Performs a combined login and authorization for one account as an executor task: execute calls
 * the owning OAuthClient's requestLoginAndAuth with the account and the BundleFuture, then logs
 * the elapsed milliseconds. If that call throws, the exception is logged and the future given to
 * the constructor also reports the failure.
 */
package com.zalrelor.uac.android.api.account;

import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * 登录授权任务类（异步任务）
 */
class LoginAndAuthTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final String account;

    private final OAuthClient.BundleFuture loginParams;

    private final String tag;

    private final AuthApi.ResultCallback callback;

    private final Handler handler;

    /**
     * loginParams is both the input passed to requestLoginAndAuth and the future that receives
     * ErrInfo(-1) on an exception.
     */
    LoginAndAuthTask(OAuthClient owner, String name, String account, OAuthClient.BundleFuture loginParams, String tag, Handler handler, AuthApi.ResultCallback callback) {
        super(name);
        this.owner = owner;
        this.account = account;
        this.loginParams = loginParams;
        this.tag = tag;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Both logs measure from this point, so a start of 100 and an end of 1100 logs
        // "[millis:1000] do login and auth".
        long startTime = System.currentTimeMillis();
        try {
            this.owner.requestLoginAndAuth(this.account, this.loginParams);
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.info("CoolOAuth2", this.tag + "[millis:" + cost + "] do login and auth");
        } catch (Exception e) {
            // Any exception from the login and auth request is logged with its duration and
            // reported as ErrInfo(-1) through the future, so the caller still gets an answer.
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.error("CoolOAuth2", tag + "[millis:" + cost + "] do login and auth failed(Exception)", e);
            this.loginParams.onError(new ErrInfo(-1));
        }
    }

}
