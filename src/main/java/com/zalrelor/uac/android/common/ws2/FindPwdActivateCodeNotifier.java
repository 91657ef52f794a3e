/*
 * Holds the result code of a find-password request for an activate code by phone, and deliver
 * passes that code unchanged to the FindPwdActivateCodeTask's ResultCallback.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class FindPwdActivateCodeNotifier extends BasicWsApi.ResultNotifier {

    final FindPwdActivateCodeTask task;
    final int resultCode;

    FindPwdActivateCodeNotifier(FindPwdActivateCodeTask task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode) {
        super(logTag, handler, callback);

        this.task = task;
        this.resultCode = resultCode;
    }

    @Override
    protected void deliver() {
        task.callback.onResult(resultCode);
    }
}
