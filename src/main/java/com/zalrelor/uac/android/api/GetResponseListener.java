/*
 * Receives a GET result and writes it into the owning GetTask: the transport code always, and,
 * only when that code is 0, the decoded text and the parsed response.
 */
package com.zalrelor.uac.android.api;

import com.zalrelor.uac.android.api.CoolRequest.GetTask;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

class GetResponseListener implements HttpTransporter.ResponseListener {
    final GetTask task;

    GetResponseListener(GetTask getTask) {
        this.task = getTask;
    }

    @Override
    public void onResponse(int code, byte[] data) {
        this.task.code = code;
        if (this.task.code == 0) {
            this.task.rawResponse = this.task.ungzip(data);
            this.task.parseResponse(this.task.rawResponse);
        }
    }
}
