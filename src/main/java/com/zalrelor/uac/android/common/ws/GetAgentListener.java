/*
 * Receives the transport result for a GetAgent and writes it into that agent. The code is always
 * stored, and only for code 0 is the payload gunzipped, logged and parsed.
 */
package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.util.LogUtils;

class GetAgentListener implements HttpTransporter.ResponseListener {
  final GetAgent parent;

  GetAgentListener(GetAgent agent) {
    super();
    this.parent = agent;
  }

  public void onResponse(int code, byte[] data) {
    this.parent.code = code;
    if(this.parent.code == 0) {
      this.parent.body = this.parent.decompress(data);
      LogUtils.debug("GetAgent", "[url:" + this.parent.url + "] get return body:\n" + this.parent.body);
      this.parent.parseResponse(this.parent.body);
    }
  }
}
