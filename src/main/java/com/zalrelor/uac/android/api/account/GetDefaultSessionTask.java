/*
 * Fetches the default session on the executor: execute gives the SessionFuture to the owning
 * OAuthClient's requestGetDefaultSession and logs how long the call took, prefixed by this task's
 * tag. When that call throws, the exception and its duration are logged, and ErrInfo(-1) is passed
 * to the same future.
 */
package com.zalrelor.uac.android.api.account;

import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class GetDefaultSessionTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final OAuthClient.SessionFuture request;

    private final String tag;

    private final Handler handler;

    private final AuthApi.ResultCallback callback;

    GetDefaultSessionTask(OAuthClient owner, String name, OAuthClient.SessionFuture request, String tag, Handler handler, AuthApi.ResultCallback callback) {
        super(name);
        this.owner = owner;
        this.request = request;
        this.tag = tag;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // Milliseconds from here to the end of the request become the logged cost, so a call from
        // 700 to 760 ms logs "[millis:60]".
        long startTime = System.currentTimeMillis();
        try {
            this.owner.requestGetDefaultSession(this.request);
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.info("CoolOAuth2", this.tag + "[millis:" + cost + "] do get default session");
        } catch (Exception e) {
            // If the request throws, it is logged with its duration and ErrInfo(-1) goes to the
            // future, which finishes and tells the callback.
            long endTime = System.currentTimeMillis();
            long cost = endTime - startTime;
            LogUtils.error("CoolOAuth2", tag + "[time:" + cost + "] do get default session failed(Exception)", e);
            this.request.onError(new ErrInfo(-1));
        }
    }

}
