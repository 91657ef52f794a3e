/*
 * Carries the result code and the untyped List of exchange records from GetExchangeRecordsTask.
 * Deliver passes both to the task's RecordsCallback through onRecords, with the list null unless
 * the reply succeeded.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

import java.util.List;

class GetExchangeRecordsNotifier extends BasicWsApi.ResultNotifier {

    final GetExchangeRecordsTask task;
    final int resultCode;
    final List records ;

    GetExchangeRecordsNotifier(GetExchangeRecordsTask task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode, List records ) {
        super(logTag, handler, callback);
        this.task = task;
        this.resultCode = resultCode;
        this.records  = records ;
    }

    @Override
    protected void deliver() {
        task.callback.onRecords(resultCode, records );
    }
}
