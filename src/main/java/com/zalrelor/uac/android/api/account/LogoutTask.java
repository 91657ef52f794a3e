package com.zalrelor.uac.android.api.account;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class LogoutTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final OAuthClient.LogoutFuture callback;

    private final String tag;

    LogoutTask(OAuthClient owner, String name, OAuthClient.LogoutFuture callback, String tag) {
        super(name);
        this.owner = owner;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void execute() {
        // Nothing here catches an exception. If clearing throws, onSuccess and the log line are both
        // skipped.
        long startTime = System.currentTimeMillis();
        this.owner.session.clear();
        // The answer (0) is sent only after the token is cleared.
        this.callback.onSuccess(new Bundle());
        long endTime = System.currentTimeMillis();
        long cost = endTime - startTime;
        LogUtils.info("CoolOAuth2", this.tag + "[millis:" + cost + "] do logout");
    }

}
