/*
 * Runs as an Executor task that hands a result notifier's outcome to its listener, and skips
 * delivery when the notifier holds no callback.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;

class CallbackRunner extends Executor.RunNoThrowable
{
  final BasicWsApi.ResultNotifier callback;

  CallbackRunner(BasicWsApi.ResultNotifier callback, String taskName)
  {
    super(taskName);
    this.callback = callback;
  }

  @Override
  public void doRun()
  {
    if (this.callback.callback != null)
      this.callback.deliver();
  }
}
