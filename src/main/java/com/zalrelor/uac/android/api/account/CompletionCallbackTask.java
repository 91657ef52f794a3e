/*
 * Wraps a ResultCallback's onComplete as a named executor task, so completion is signalled
 * wherever the task is run.
 */
package com.zalrelor.uac.android.api.account;

import com.zalrelor.uac.android.common.util.Executor;

/**
 * 完成回调执行器<br/>
 * 在完成回调时执行此任务
 */
class CompletionCallbackTask extends Executor.RunNoThrowable {

    private final OAuthClient owner;

    private final AuthApi.ResultCallback callback;

    CompletionCallbackTask(OAuthClient owner, String name, AuthApi.ResultCallback callback) {
        super(name);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // A null callback is allowed, and the task then does nothing.
        if (null != this.callback) {
            this.callback.onComplete();
        }
    }

}
