/*
 * Sends a GET that accepts gzip through HttpTransporter, with GetAgentListener receiving the
 * reply. It records 3000 in code when the URL is empty or when the transporter refuses the
 * request.
 */
package com.zalrelor.uac.android.common.ws;

import android.text.TextUtils;

import com.zalrelor.uac.android.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/** Issues an HTTP GET and parses the gzipped JSON reply into the HttpAgent fields. */
public class GetAgent
  extends HttpAgent
{
  private static final String TAG = "GetAgent";
  String url = null;

  public GetAgent(String url)
  {
    this.url = url;
  }

  public void execute()
  {
    if (TextUtils.isEmpty(this.url))
    {
      LogUtils.error(TAG, "http get failed because url is empty");
      this.code = 3000;
    }
    else
    {
      HttpTransporter transporter = HttpTransporter.create();
      Map<String, String> headers = new HashMap<String, String>();
      headers.put("Accept-Encoding", "gzip");
      headers.put("Content-Type", "application/octet-stream");
      headers.put("Charset", "UTF-8");
      // reset runs only once the URL is known to be non-empty, just before the request is sent.
      reset();
      if (!transporter.get(this.url, headers, new GetAgentListener(this)))
        this.code = 3000;
    }
  }
}
