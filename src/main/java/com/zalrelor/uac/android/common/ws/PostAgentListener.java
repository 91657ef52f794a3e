/*
 * Writes the transport result into its PostAgent. The code is always stored, and only for code 0
 * is the payload gunzipped, logged with the agent's URL and parsed into the agent's response
 * fields.
 */
package com.zalrelor.uac.android.common.ws;

import com.zalrelor.uac.android.common.util.LogUtils;

class PostAgentListener implements HttpTransporter.ResponseListener {
  final PostAgent parent;

  PostAgentListener(PostAgent agent) {
    super();
    this.parent = agent;
  }

  public void onResponse(int code, byte[] data) {
    this.parent.code = code;
    if(this.parent.code == 0) {
      this.parent.body = this.parent.decompress(data);
      LogUtils.debug("PostAgent", "[url:" + this.parent.url + "] post return body:\n" + this.parent.body);
      this.parent.parseResponse(this.parent.body);
    }
  }
}
