package com.zalrelor.uac.android.api;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * Two callbacks are involved. A missing client credential is reported to actCallback, while the
 * request's own outcome goes to callback.
 */
class CoolRequest2$2 implements Runnable {
    final CoolRequest2 request;
    final RequestApi.Callback actCallback;
    final RequestApi.Callback callback;
    final String method;
    final Bundle params;
    final String url;

    CoolRequest2$2(CoolRequest2 request, RequestApi.Callback actCallback, String method, String url, Bundle params, RequestApi.Callback callback) {
        this.request = request;
        this.actCallback = actCallback;
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        long startTime = 0;
        // Both clientId and clientSecret must be non-empty. Otherwise only actCallback hears of
        // it, with 2035, and callback is never invoked.
        if (StringUtil.isEmpty(this.request.clientId) || StringUtil.isEmpty(this.request.clientSecret)) {
            this.actCallback.onError(new ErrInfo(2035));
            return;
        }
        try {
            startTime = System.currentTimeMillis();
            this.request.doRequest(this.method, this.url, this.params, this.callback);
            long usedTime = System.currentTimeMillis() - startTime;
            LogUtils.info("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime).append("MS]").append(" do request ok").toString());
        } catch (Throwable e) {
            long usedTime2 = System.currentTimeMillis() - startTime;
            LogUtils.error("CoolRequest2", new StringBuilder("[").append("method:").append(this.method).append("]").append("[url:").append(this.url).append("]").append("[input:").append(this.params).append("]").append("[time:").append(usedTime2).append("MS]").append(" do request failed(Throwable)").toString(), e);
            this.callback.onError(new ErrInfo(-1));
        }
    }
}
