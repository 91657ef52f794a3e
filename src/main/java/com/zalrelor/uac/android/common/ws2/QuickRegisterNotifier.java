/*
 * Carries the result of a quick registration from QuickRegisterTask: a code plus account id,
 * account, password and nickname strings. Deliver passes these to the task's QuickRegisterCallback
 * through onQuickRegister, with all four strings null unless the reply succeeded.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class QuickRegisterNotifier extends BasicWsApi.ResultNotifier {

    final QuickRegisterTask task;
    final int resultCode;
    final String accountId ;
    final String account ;
    final String password ;
    final String nickname ;

    QuickRegisterNotifier(QuickRegisterTask task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode, String accountId , String account , String password , String nickname ) {
        super(logTag, handler, callback);

        this.task = task;
        this.resultCode = resultCode;
        this.accountId  = accountId ;
        this.account  = account ;
        this.password  = password ;
        this.nickname  = nickname ;
    }

    @Override
    protected void deliver() {
        task.callback.onQuickRegister(resultCode, accountId , account , password , nickname );
    }
}
