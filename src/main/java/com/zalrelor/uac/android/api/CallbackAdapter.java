package com.zalrelor.uac.android.api;

import com.zalrelor.uac.android.common.ws.HttpTransporter;

// Stores the response code and, on success, decodes and parses the body into the owning task.
class CallbackAdapter
        implements HttpTransporter.ResponseListener {

    final CoolRequest.PostTask owner;

    CallbackAdapter(CoolRequest.PostTask postTask) {
        this.owner = postTask;
    }

    @Override
    public void onResponse(int code, byte[] data) {
        this.owner.code = code;
        // Only code 0 decodes and parses the body; any other code is stored while the body bytes
        // are ignored.
        if (this.owner.code == 0) {
            this.owner.rawResponse = this.owner.ungzip(data);
            this.owner.parseResponse(this.owner.rawResponse);
        }

    }
}
