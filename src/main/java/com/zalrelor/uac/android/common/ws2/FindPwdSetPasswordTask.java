/*
 * Submits phone, activate code, new password and appId through api.client to set a password in the
 * find-password flow, and logs the elapsed milliseconds. It then reports one result code through
 * FindPwdSetPasswordNotifier from the finally block. Success yields 0 and an unsuccessful reply
 * yields client.getCode(). An exception thrown before either leaves -1.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

class FindPwdSetPasswordTask extends Executor.RunNoThrowable {
    final BasicWsApi api;
    final String phone;
    final String activateCode;
    final String password;
    final String appId;
    final String logTag;
    final BasicWsApi.ResultCallback callback;

    FindPwdSetPasswordTask(BasicWsApi api, String taskName, String phone, String activateCode, String password, String appId, String logTag, BasicWsApi.ResultCallback callback) {
        super(taskName);

        this.api = api;
        this.phone = phone;
        this.activateCode = activateCode;
        this.password = password;
        this.appId = appId;
        this.logTag = logTag;
        this.callback = callback;
    }

    @Override

    public void run() {
        int httpCode = -1;
        long begin = System.currentTimeMillis();

        try {
            HttpAgent client = api.client.buildFindPwdPhoneSetRequest(phone, activateCode, password, appId);
            client.execute();

            // Measured right after execute, so the logged time covers the request alone, not the
            // later check and logging.
            long spent = System.currentTimeMillis() - begin;

            if (!client.isSuccess()) {
                httpCode = client.getCode();

                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] findpwd phone set pwd failed(" + httpCode + ")");

                // Leaves before httpCode becomes 0; the finally block still sends the server code.
                return;
            }
            httpCode = 0;
            LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] findpwd phone set pwd ok");
        } catch (Exception e) {
            long spent = System.currentTimeMillis() - begin;
            // Only the tag, time and exception are logged here; the password and activate code are
            // not written out.
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] findpwd phone set pwd failed(Exception)", e);
        } finally {
            new FindPwdSetPasswordNotifier(this, logTag, api.handler, callback, httpCode).notifyResult();
        }
    }
}
