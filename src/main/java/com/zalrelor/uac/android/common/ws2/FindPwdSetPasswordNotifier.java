/*
 * Holds the result code of setting a new password through the find-password flow, and deliver
 * passes that code unchanged to the FindPwdSetPasswordTask's ResultCallback.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class FindPwdSetPasswordNotifier extends BasicWsApi.ResultNotifier {

    final FindPwdSetPasswordTask task;
    final int resultCode;

    FindPwdSetPasswordNotifier(FindPwdSetPasswordTask task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode) {
        super(logTag, handler, callback);

        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    protected void deliver() {
        task.callback.onResult(resultCode);
    }
}
