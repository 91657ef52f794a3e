/*
 * Carries the result code and the raw, untyped List of consume records from GetConsumeRecordsTask.
 * Deliver hands both to the task's RecordsCallback through onRecords, with the list null unless
 * the reply succeeded.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

import java.util.List;

class GetConsumeRecordsNotifier extends BasicWsApi.ResultNotifier {

    final GetConsumeRecordsTask task;
    final int resultCode;
    final List records ;

    GetConsumeRecordsNotifier(GetConsumeRecordsTask task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode, List records ) {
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
