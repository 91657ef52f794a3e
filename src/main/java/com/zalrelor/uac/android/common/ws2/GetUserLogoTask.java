/*
 * Starts a download of the logo at path with HttpTransporter and leaves success reporting to
 * GetUserLogoCallback, which receives the begin time so its log covers the whole run. Unlike the
 * request tasks, there is no finally block here. Only a Throwable caught in run triggers
 * GetUserLogoFailureNotifier, with -1 and no data.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

class GetUserLogoTask extends Executor.RunNoThrowable {
    final BasicWsApi api;
    final String path;
    final String logTag;
    final BasicWsApi.LogoCallback callback;

    GetUserLogoTask(BasicWsApi api, String taskName,String path, String logTag, BasicWsApi.LogoCallback callback) {
        super(taskName);

        this.api = api;
        this.path = path;
        this.logTag = logTag;
        this.callback = callback;

    }

    @Override
    public void run() {
        long begin = System.currentTimeMillis();
        long spent ;

        try {

            HttpTransporter transporter = HttpTransporter.create();
            transporter.download(path,  new GetUserLogoCallback(this, begin), null);
        } catch (Throwable t) {

            spent = System.currentTimeMillis() - begin;
            LogUtils.error("BasicWsApi", logTag + "[millis:" + spent + "] get user logo failed(Throwable)", t);

            new GetUserLogoFailureNotifier(this, logTag, api.handler, callback).notifyResult();
        }
    }
}
