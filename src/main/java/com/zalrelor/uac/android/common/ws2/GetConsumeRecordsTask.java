/*
 * Fetches one page of consume records for userId, sid and appId via api.client, then reports the
 * result code and list through GetConsumeRecordsNotifier from the finally block, so every exit
 * path notifies. On success the code is 0 and the list comes from client.getList(). On an
 * unsuccessful reply the code is client.getCode() and the list stays null. On an exception the
 * code stays -1 unless it was already set.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

import java.util.List;

class GetConsumeRecordsTask extends Executor.RunNoThrowable {
    final BasicWsApi api;
    final String userId;
    final String sid;
    final String appId;
    final int pageOffset;
    final int pageSize;
    final int pageNum;
    final String logTag;
    final BasicWsApi.RecordsCallback callback;

    GetConsumeRecordsTask(BasicWsApi api, String taskName, String userId, String sid, String appId, int pageOffset, int pageSize, int pageNum, String logTag, BasicWsApi.RecordsCallback callback) {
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
        long spent = 0L;

        try {
            // The empty string fills a request argument this task never sets; pageOffset, pageSize
            // and pageNum are passed through as given.
            HttpAgent client = api.client.buildConsumeRecordsRequest(userId, sid, appId, "", pageOffset, pageSize, pageNum);
            client.execute();

            spent = System.currentTimeMillis() - begin;

            if (!client.isSuccess()) {
                resultCode = client.getCode();
                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get consume records failed(" + resultCode + ")");

                return;
            }

            records  = client.getList();

            // Set after the list is read, so a getList failure leaves the code at -1 and the list
            // null.
            resultCode = 0;

            LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] get consume records ok(" + records .size() + ")");

        } catch (Exception e) {
            // logs the last measured duration, 0 if the request did not finish
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get consume records failed(Exception)", e);
        } finally {
            new GetConsumeRecordsNotifier(this, logTag, api.handler, callback, resultCode, records ).notifyResult();
        }
    }
}
