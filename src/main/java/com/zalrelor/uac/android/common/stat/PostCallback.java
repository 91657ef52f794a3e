/*
 * Logs the HTTP status code with the original report text once a stats post completes; the
 * response body is ignored.
 */
package com.zalrelor.uac.android.common.stat;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

final class PostCallback implements HttpTransporter.ResponseListener {
    final String message;

    PostCallback(String message) {
        this.message = message;
    }

    @Override
    public void onResponse(int statusCode, byte[] result) {
        LogUtils.info("StatReporter", "[rcode:" + statusCode + "][stat:" + message
                + "] post stat done ...");
    }
}
