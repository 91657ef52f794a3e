package com.zalrelor.uac.android.common.util;

import android.content.Context;

class ToastHelper$1
  implements Runnable
{
  final SettingsStore toaster;
  final Context context;
  final String message;
  final int duration;

  ToastHelper$1(SettingsStore paramSettingsStore, Context paramContext, String paramString, int paramInt)
  {
    this.toaster = paramSettingsStore;
    this.context = paramContext;
    this.message = paramString;
    this.duration = paramInt;
  }

  @Override
  public void run()
  {
    this.toaster.showToast(this.context, this.message, this.duration);
  }
}
