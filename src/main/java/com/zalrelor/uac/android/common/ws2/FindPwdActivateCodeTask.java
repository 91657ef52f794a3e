/*
 * Asks the server, through api.client, for a find-password activate code for a phone and appId,
 * then reports a single result code through FindPwdActivateCodeNotifier from the finally block.
 * The code is 0 on success and the client's code when the reply is unsuccessful. It stays -1 when
 * an exception is thrown first.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

class FindPwdActivateCodeTask extends Executor.RunNoThrowable {

    final BasicWsApi api;
    final String phone;
    final String appId;
    final String logTag;
    final BasicWsApi.ResultCallback callback;

    FindPwdActivateCodeTask(BasicWsApi api, String taskName, String phone, String appId, String logTag, BasicWsApi.ResultCallback callback) {
        super(taskName);

        this.api = api;
        this.phone = phone;
        this.appId = appId;
        this.logTag = logTag;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Despite the name, this carries the same scheme as a result code: 0 for success, the
        // server code, or -1.
        int httpCode = -1;
        long begin = System.currentTimeMillis();

        try {
            HttpAgent client = api.client.buildFindPwdPhoneCodeRequest(phone, appId);
            client.execute();

            long spent = System.currentTimeMillis() - begin;

            if (!client.isSuccess()) {
                httpCode = client.getCode();

                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] findpwd phone get activate code failed(" + httpCode + ")");

                // The finally block still runs after this return and delivers the server code.
                return;
            }
            httpCode = 0;
            LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] findpwd phone get activate code ok");
        } catch (Exception e) {
            long spent = System.currentTimeMillis() - begin;
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] findpwd phone get activate code failed(Exception)", e);
        } finally {
            new FindPwdActivateCodeNotifier(this, logTag, api.handler, callback, httpCode).notifyResult();
        }
    }
}
