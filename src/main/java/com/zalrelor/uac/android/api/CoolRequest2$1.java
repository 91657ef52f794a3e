package com.zalrelor.uac.android.api;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * Runs one request behind a token check. An invalid token reports 2013 without any request.
 */
class CoolRequest2$1 implements Runnable {
    final CoolRequest2 request;
    final RequestApi.Callback callback;
    final String method;
    final Bundle params;
    final String url;

    CoolRequest2$1(CoolRequest2 request, RequestApi.Callback callback, String method, String url, Bundle params) {
        this.request = request;
        this.callback = callback;
        this.method = method;
        this.url = url;
        this.params = params;
    }

    @Override
    public void run() {
        long startTime = 0;
        if (this.request.token.isValid()) {
            // Throwable is caught, so Errors are also reported as -1. A throw from the callback's
            // own onSuccess lands here too, so onError(-1) can follow onSuccess.
            try {
                startTime = System.currentTimeMillis();
                this.request.doRequest(this.method, this.url, this.params, this.callback);
                long usedTime = System.currentTimeMillis() - startTime;
                LogUtils.info("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime).append("MS]").append(" do request ok").toString());
                // This return keeps a successful request from falling through to the 2013 report.
                return;
            } catch (Throwable e) {
                long usedTime2 = System.currentTimeMillis() - startTime;
                LogUtils.error("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime2).append("MS]").append(" do request failed(Throwable)").toString(), e);
                this.callback.onError(new ErrInfo(-1));
                // This return keeps a failed request from also reporting 2013.
                return;
            }
        }
        this.callback.onError(new ErrInfo(2013));
    }
}
