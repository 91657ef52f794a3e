/*
 * Wraps delivery of one ErrInfo to a ResultCallback's onError as a named executor task, holding
 * the error until execute runs.
 */
package com.zalrelor.uac.android.api.account;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.util.Executor;

/**
 * 错误回调执行器<br/>
 * 在相关错误回调时执行此任务
 */
class ErrorCallbackTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final AuthApi.ResultCallback callback;

    private final ErrInfo error;

    ErrorCallbackTask(OAuthClient owner, String name, AuthApi.ResultCallback callback, ErrInfo error) {
        super(name);
        this.owner = owner;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void execute() {
        // With no callback the error is dropped without raising an exception.
        if (null != this.callback) {
            this.callback.onError(this.error);
        }
    }

}
