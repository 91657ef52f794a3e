/*
 * Runs one password change request for a user, times it, logs the outcome and ends by handing a
 * result code to ChangePasswordNotifier. The request is built by api.client from uid, sid, both
 * passwords and appId, executed, then checked. A successful reply gives 0, an unsuccessful reply
 * gives the client's code, and an exception thrown before either leaves -1. The notifier is
 * created in the finally block, so the early return and the exception path both still notify.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

class ChangePasswordTask extends Executor.RunNoThrowable {
    final BasicWsApi api;
    final String uid;
    final String sid;
    final String oldPassword;
    final String newPassword;
    final String appId;
    final String logTag;
    final BasicWsApi.ResultCallback callback;

    /**
     * The second parameter is the task name passed to super. The logTag field takes logTag, so
     * the two can differ.
     */
    ChangePasswordTask(BasicWsApi api, String taskName, String uid, String sid, String oldPassword, String newPassword, String appId, String logTag, BasicWsApi.ResultCallback callback) {
        super(taskName);

        this.api = api;
        this.uid = uid;
        this.sid = sid;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.appId = appId;
        this.logTag = logTag;
        this.callback = callback;
    }

    @Override
    public void run() {
        long spent ;
        long begin = System.currentTimeMillis();
        // -1 marks the exception case: it is overwritten only after execute returns, so a request
        // that throws keeps it.
        int resultCode = -1;
        try {
            HttpAgent client = api.client.buildSetUserInfoRequest(uid, sid, oldPassword, newPassword, appId);
            client.execute();

            spent = System.currentTimeMillis() - begin;

            if (client.isSuccess()) {
                resultCode = 0;
                LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] change password result(0)");

            } else {
                resultCode = client.getCode();

                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] change password failed(" + resultCode + ")");

                // Returning inside try still runs the finally block, so this failure code is
                // delivered to the callback.
                return;
            }
        } catch (Exception e) {
            spent = System.currentTimeMillis() - begin;
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] change password failed(Exception)", e);
        } finally {
            new ChangePasswordNotifier(this, logTag, api.handler, callback, resultCode).notifyResult();
        }
    }
}
