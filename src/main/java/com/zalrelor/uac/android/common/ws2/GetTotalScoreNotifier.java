/*
 * Carries a result code and total score from GetTotalScoreTask, and deliver passes both to the
 * task's ScoreCallback through onScore. The score stays 0 unless total_score was read from a
 * successful reply.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class GetTotalScoreNotifier extends BasicWsApi.ResultNotifier {

    final GetTotalScoreTask task;
    final int resultCode;
    final int totalScore;

    GetTotalScoreNotifier(GetTotalScoreTask task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode, int totalScore) {
        super(logTag, handler, callback);
        this.task = task;
        this.resultCode = resultCode;
        this.totalScore = totalScore;
    }

    @Override
    protected void deliver() {
        task.callback.onScore(resultCode, totalScore);
    }
}
