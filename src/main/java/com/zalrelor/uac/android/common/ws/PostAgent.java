/*
 * Sends one gzipped POST and collects the reply into the HttpAgent fields through
 * PostAgentListener.
 */
package com.zalrelor.uac.android.common.ws;

import android.text.TextUtils;

import com.zalrelor.uac.android.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PostAgent
  extends HttpAgent
{
  private static final String TAG = "PostAgent";
  private String requestBody = null;
  /**
   * Package-visible so PostAgentListener can include it in its log line.
   */
  String url = null;

  public PostAgent(String url, String requestBody)
  {
    this.url = url;
    this.requestBody = requestBody;
  }

  public void execute()
  {
    if (TextUtils.isEmpty(this.url))
    {
      LogUtils.error("PostAgent", "http get failed because url is empty");
      this.code = 3000;
    }
    else
    {
      HttpTransporter transporter = HttpTransporter.create();
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Accept-Encoding", "gzip");
      headers.put("Content-Type", "application/octet-stream");
      headers.put("Charset", "UTF-8");
      byte[] compressed;
      // An empty request body sends a null payload. A body that fails to compress sets code 4007
      // and returns before reset, so the other fields keep their earlier values.
      if (!TextUtils.isEmpty(this.requestBody))
      {
        compressed = gzipCompress(this.requestBody);
        if (compressed == null)
        {
          LogUtils.error("PostAgent", "[req:" + this.requestBody + "]" + " zip failed");
          this.code = 4007;
          return;
        }
      }
      else
      {
        compressed = null;
      }
      // Cleared only once the request is ready to send, right before it goes to the transporter.
      reset();
      // A false return means the request was not started, and it is reported as code 3000, the
      // same as an empty URL.
      if (!transporter.post(this.url, headers, compressed, new PostAgentListener(this)))
        this.code = 3000;
    }
  }
}
