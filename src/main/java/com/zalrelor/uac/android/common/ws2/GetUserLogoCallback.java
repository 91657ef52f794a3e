/*
 * Listens for the end of a logo download started by GetUserLogoTask. It logs the time since the
 * task began along with the result code, then hands the code and bytes to GetUserLogoNotifier.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

class GetUserLogoCallback implements HttpTransporter.DownloadListener {

    final GetUserLogoTask task;
    final long startTime;

    GetUserLogoCallback(GetUserLogoTask task, long startTime) {
        this.task = task;
        this.startTime = startTime;
    }

    @Override
    public void onDownloaded(int resultCode, byte[] logo) {

        // startTime is the task's begin time, so this span also includes creating the transporter.
        long spent = System.currentTimeMillis() - startTime;
        LogUtils.info("BasicWsApi", task.logTag + "[millis:" + spent + "] get user logo result(" + resultCode + ")");

        new GetUserLogoNotifier(this, task.logTag, task.api.handler, task.callback, resultCode, logo).notifyResult();
    }
}
