/*
 * Carries one result object to a ResultCallback's onResult as a named executor task, holding the
 * result until execute runs.
 */
package com.zalrelor.uac.android.api.account;

import com.zalrelor.uac.android.common.util.Executor;

/**
 * 结果回调执行器<br/>
 * 在完成结果回调时执行此任务
 */
class ResultCallbackTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final AuthApi.ResultCallback callback;

    private final Object result;

    ResultCallbackTask(OAuthClient owner, String name, AuthApi.ResultCallback callback, Object result) {
        super(name);
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void execute() {
        // A null callback makes the task do nothing, and a null result is passed on as it is.
        if (null != this.callback) {
            this.callback.onResult(this.result);
        }
    }

}
