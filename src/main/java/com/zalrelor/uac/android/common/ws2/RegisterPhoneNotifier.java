/*
 * Carries a phone registration's status code and account id from RegisterPhoneTask to its
 * RegisterCallback, whose onRegister it calls with both values in deliver.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class RegisterPhoneNotifier extends BasicWsApi.ResultNotifier
{
  final RegisterPhoneTask task;
  final int resultCode;
  final String accountId;

  RegisterPhoneNotifier(RegisterPhoneTask task, String logPrefix, Handler handler, BasicWsApi.Callback callback, int resultCode, String accountId)
  {
    super(logPrefix, handler, callback);
    this.task = task;
    this.resultCode = resultCode;
    this.accountId = accountId;
  }

  @Override
  protected void deliver()
  {
    this.task.listener.onRegister(this.resultCode, this.accountId);
  }
}
