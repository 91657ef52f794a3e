/*
 * Adapts a logo download's completion to the job's LogoListener, passing the status code and bytes
 * through unchanged.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.ws.HttpTransporter;

class LogoAdapter
  implements HttpTransporter.DownloadListener
{
  final GetLogoJob target;

  LogoAdapter(GetLogoJob task)
  {
    this.target = task;
  }

  @Override
  public void onDownloaded(int code, byte[] data)
  {
    this.target.listener.onResult(code, data);
  }
}
