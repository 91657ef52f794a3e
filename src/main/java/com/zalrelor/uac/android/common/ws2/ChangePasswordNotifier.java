/*
 * Carries the result code of a finished password change, built by ChangePasswordTask, and deliver
 * hands that code unchanged to the task's ResultCallback.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class ChangePasswordNotifier extends BasicWsApi.ResultNotifier {
    final ChangePasswordTask task;
    final int resultCode;

    ChangePasswordNotifier(ChangePasswordTask task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode) {
        super(logTag, handler, callback);
        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    protected void deliver() {
        task.callback.onResult(resultCode);
    }
}
