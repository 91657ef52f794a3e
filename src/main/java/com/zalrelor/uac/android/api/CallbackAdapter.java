package com.zalrelor.uac.android.api;

import com.zalrelor.uac.android.common.ws.HttpTransporter;

// Stores the response code and, on success, decodes and parses the body into the owning task.
class CallbackAdapter
        implements HttpTransporter.ResponseListener {

    final CoolRequest.PostTask owner;

    CallbackAdapter(CoolRequest.PostTask paramPostTask) {
        this.owner = paramPostTask;
    }

    @Override
    public void onResponse(int code, byte[] paramArrayOfByte) {
        this.owner.code = code;
        // Only code 0 decodes and parses the body; any other code is stored while the body bytes
        // are ignored.
        if (this.owner.code == 0) {
            this.owner.rawResponse = this.owner.ungzip(paramArrayOfByte);
            this.owner.parseResponse(this.owner.rawResponse);
        }

    }
}
