/*
 * Builds and executes a quick-register request through api.client, times it, and reports through
 * QuickRegisterNotifier from the finally block, so the early return and the exception path notify
 * too. httpCode ends as 0 on success, client.getCode() on an unsuccessful reply, or -1 when an
 * exception came first.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent;

/**
 * Registers an account quickly for appId. The callback receives the result code plus the account
 * id, account, password and nickname read from the reply.
 */
class QuickRegisterTask extends Executor.RunNoThrowable {

    final BasicWsApi api;
    final String appId;
    final String logTag;
    final BasicWsApi.QuickRegisterCallback callback;

    QuickRegisterTask(BasicWsApi api, String taskName, String appId, String logTag, BasicWsApi.QuickRegisterCallback callback) {
        super(taskName);

        this.api = api;
        this.appId = appId;
        this.logTag = logTag;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Despite its name, this is the value passed to the callback as the result code, not only
        // an HTTP status.
        int httpCode  = -1;
        String _accountId  = null;
        String _account  = null;
        String _password  = null;
        String _nickname  = null;

        long begin = System.currentTimeMillis();

        try {
            HttpAgent client = api.client.buildQuickRegisterRequest(appId);
            client.execute();

            long spent = System.currentTimeMillis() - begin;

            if (!client.isSuccess()) {
                httpCode = client.getCode();

                LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] register quickly failed(" + httpCode + ")");

                // Returns with all four strings still null; the finally block delivers them with
                // the server code.
                return;
            }

            // values read before a failure are still delivered
            _accountId  = client.getString("accountid");
            _account  = client.getString("account");

            _password  = client.getString("password");
            _nickname  = client.getString("nickname");

            // Set after all four reads, so any getString failure leaves the code at -1.
            httpCode  = 0;

            // The password is masked as *** in this log line, while account id, account and
            // nickname are written out.
            LogUtils.info("BasicWsApi", logTag + "[millis:" + spent + "] register quickly ok(" + _accountId + "," + _account + ",***," + _nickname + ")");
        } catch (Exception e) {
            long spent = System.currentTimeMillis() - begin;
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] register quickly failed(Exception)", e);
        } finally {
            new QuickRegisterNotifier(this, logTag, api.handler, callback, httpCode, _accountId , _account , _password , _nickname ).notifyResult();
        }
    }
}
