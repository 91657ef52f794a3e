package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

import java.util.List;

/**
 * Fetches one page of exchange records between startDate and endDate. The callback gets the result
 * code and the raw list from the reply.
 */
class GetExchangeRecordsTask extends Executor.RunNoThrowable {
    final BasicWsApi api;
    final String userId;
    final String startDate;
    final String endDate;
    final int page;
    final int pageSize;
    final int recordType;
    final String logTag;
    final BasicWsApi.RecordsCallback callback;

    GetExchangeRecordsTask(BasicWsApi api, String taskName, String userId, String startDate, String endDate, int page, int pageSize, int recordType, String logTag, BasicWsApi.RecordsCallback callback) {
        super(taskName);

        this.api = api;
        this.userId = userId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.page = page;
        this.pageSize = pageSize;
        this.recordType = recordType;
        this.logTag = logTag;
        this.callback = callback;
    }

    @Override
    public void run() {
        int resultCode = -1;
        // Remains null on every failure path, so receivers get null rather than an empty list.
        List records  = null;
        long begin = System.currentTimeMillis();
        long spent  ;

        try {
            HttpAgent client = api.client.buildExchangeRecordsRequest(userId, startDate, endDate, String.valueOf(""), page, pageSize, recordType);
            client.execute();

            spent = System.currentTimeMillis() - begin;

            if (!client.isSuccess()) {
                resultCode = client.getCode();
                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get exchange records failed(" + resultCode + ")");

                return;
            }

            records  = client.getList();

            resultCode = 0;

            LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] get exchange records ok(" + records .size() + ")");

        } catch (Exception e) {
            spent = System.currentTimeMillis() - begin;
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get exchange records failed(Exception)", e);
        } finally {
            // Also runs after the early return, so a failed request still yields exactly one
            // onRecords call with a null list.
            new GetExchangeRecordsNotifier(this, logTag, api.handler, callback, resultCode, records ).notifyResult();
        }
    }
}
