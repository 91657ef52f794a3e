/*
 * Executes a total-score request built by api.client, times it, and reports the outcome through
 * GetTotalScoreNotifier from the finally block, so every exit notifies. A successful reply gives
 * code 0 and the total_score field read with getInt. An unsuccessful reply gives client.getCode()
 * with score 0. An exception before either leaves -1 and 0.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * Fetches the total score for uid, sid and appId. The callback gets the result code and the
 * score.
 */
class GetTotalScoreTask extends Executor.RunNoThrowable {
    final BasicWsApi api;
    final String uid;
    final String sid;
    final String appId;
    final String logTag;
    final BasicWsApi.ScoreCallback callback;

    GetTotalScoreTask(BasicWsApi api, String taskName, String uid, String sid, String appId, String logTag, BasicWsApi.ScoreCallback callback) {
        super(taskName);

        this.api = api;
        this.uid = uid;
        this.sid = sid;
        this.appId = appId;
        this.logTag = logTag;
        this.callback = callback;

    }

    @Override
    public void run() {
        int resultCode = -1;
        // 0 is what the callback receives as the score on every path where total_score was not
        // read.
        int totalScore = 0;

        long begin = System.currentTimeMillis();
        long spent  ;


        try {
            HttpAgent client = api.client.buildGetTotalScoreRequest(uid, sid, appId);
            client.execute();

            spent = System.currentTimeMillis() - begin;

            if (!client.isSuccess()) {

                resultCode = client.getCode();

                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get total score failed(" + resultCode + ")");

                return;
            }

            totalScore = client.getInt("total_score");

            // Set after getInt, so if reading total_score throws, the callback gets -1 rather than
            // 0.
            resultCode = 0;
            LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] get total score ok(" + totalScore + ")");
        } catch (Exception e) {
            spent = System.currentTimeMillis() - begin;
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get total score failed(Exception)", e);
        } finally {
            new GetTotalScoreNotifier(this, logTag, api.handler, callback, resultCode, totalScore).notifyResult();
        }
    }
}
