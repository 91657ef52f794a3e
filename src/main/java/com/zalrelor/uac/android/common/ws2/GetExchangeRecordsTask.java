/*
 * Builds the request with api.client, executes it and measures the milliseconds spent, then
 * reports through GetExchangeRecordsNotifier from the finally block, so the early return and the
 * exception path both notify. The code is 0 on success, client.getCode() on an unsuccessful reply,
 * or -1 if an exception came first. The list is assigned only after a successful reply.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

import java.util.List;

/**
 * Fetches one page of exchange records for userId, sid and appId. The callback gets the result
 * code and the raw list from the reply.
 */
class GetExchangeRecordsTask extends Executor.RunNoThrowable {
    final BasicWsApi api;
    final String userId;
    final String sid;
    final String appId;
    final int pageOffset;
    final int pageSize;
    final int pageNum;
    final String logTag;
    final BasicWsApi.RecordsCallback callback;

    GetExchangeRecordsTask(BasicWsApi api, String taskName, String userId, String sid, String appId, int pageOffset, int pageSize, int pageNum, String logTag, BasicWsApi.RecordsCallback callback) {
        super(taskName);

        this.api = api;
        this.userId = userId;
        this.sid = sid;
        this.appId = appId;
        this.pageOffset = pageOffset;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
        this.logTag = logTag;
        this.callback = callback;
    }

    @Override
    public void run() {
        int resultCode = -1;
        List records  = null;
        long begin = System.currentTimeMillis();
        // Left unassigned here; each branch that logs it first assigns it, either right after
        // execute or in the catch block.
        long spent  ;

        try {
            // The empty string fills a request argument this task never sets; pageOffset, pageSize
            // and pageNum go through unchanged.
            HttpAgent client = api.client.buildExchangeRecordsRequest(userId, sid, appId, "", pageOffset, pageSize, pageNum);
            client.execute();

            spent = System.currentTimeMillis() - begin;

            if (!client.isSuccess()) {
                resultCode = client.getCode();
                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get exchange records failed(" + resultCode + ")");

                return;
            }

            records  = client.getList();

            // Assigned after getList, so if reading the list throws, the callback receives -1 and
            // a null list.
            resultCode = 0;

            LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] get exchange records ok(" + records .size() + ")");

        } catch (Exception e) {
            spent = System.currentTimeMillis() - begin;
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get exchange records failed(Exception)", e);
        } finally {
            new GetExchangeRecordsNotifier(this, logTag, api.handler, callback, resultCode, records ).notifyResult();
        }
    }
}
