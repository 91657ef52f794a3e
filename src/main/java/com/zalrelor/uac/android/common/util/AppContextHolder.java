/*
 * Holds the application context in a static weak reference: setContext stores it and getContext
 * reads it, returning null before the first set or once the referent has been collected.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;

import java.lang.ref.WeakReference;

public class AppContextHolder
{
  private static final String TAG = "ContextUtils";
  private static WeakReference<Context> contextRef = null;

  /**
   * Stores getApplicationContext() of the argument, so an Activity passed in is never held. A null
   * argument is ignored, and an identical context keeps the existing reference.
   */
  public static synchronized void setContext(Context context)
  {
    if (context != null)
      if (contextRef == null)
      {
        context = context.getApplicationContext();
        LogUtils.info("ContextUtils", "[appctx:" + context + "][old:null] set application context");
        contextRef = new WeakReference<>(context);
      }
      else
      {
        Context oldContext = contextRef.get();
        context = context.getApplicationContext();
        if (oldContext != context)
        {
          LogUtils.info("ContextUtils", "[appctx:" + context + "][old:" + oldContext + "] replace application context");
          contextRef = new WeakReference<>(context);
        }
      }
  }

  public static Context getContext()
  {
    return contextRef != null ? contextRef.get() : null;
  }
}
