package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.ws.HttpTransporter;

class LogoAdapter
  implements HttpTransporter.DownloadListener2
{
  final LoginAgent$26 target;

  LogoAdapter(LoginAgent$26 task)
  {
    this.target = task;
  }

  @Override
  public void onDownloaded(int code, byte[] data)
  {
    this.target.listener.onResult(code, data);
  }
}
