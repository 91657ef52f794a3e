package com.zalrelor.uac.android.common.util;

import java.util.List;
import java.util.Map;

public class DdnsManager
{
  private static final String TAG = "DDNS";
  private static DdnsManager instance = null;
  private Map<String, HostFamily> families = null;

  private DdnsManager()
  {
    reset();
  }

  public static String getHost(String paramString)
  {
    return getInstance().pickHost(paramString);
  }

  public static void disable(String paramString1, String paramString2)
  {
    getInstance().disableHost(paramString1, paramString2);
  }

  private static synchronized DdnsManager getInstance()
  {
    if (instance == null)
      instance = new DdnsManager();
    return instance;
  }

  private String pickHost(String paramString)
  {
    String str = null;
    try
    {
      DdnsManager.HostFamily localHostFamily = this.families.get(paramString);
      if (localHostFamily == null)
      {
        LogUtils.error("DDNS", "[namespace:" + paramString + "] there's no host family");
        reset();
      }
      else
      {
        str = localHostFamily.getHost();
        if (StringUtil.isEmpty(str))
        {
          str = null;
          LogUtils.error("DDNS", "[namespace:" + paramString + "] there's no host in family");
          reset();
        }
      }
    }
    catch (Throwable localThrowable)
    {
      LogUtils.error("DDNS", "[namespace:" + paramString + "] get host available failed(Throwable)", localThrowable);
    }
    return str;
  }

  public void disableHost(String paramString1, String paramString2)
  {
    try
    {
      DdnsManager.HostFamily localHostFamily = this.families.get(paramString1);
      if (localHostFamily == null)
      {
        LogUtils.error("DDNS", "[namespace:" + paramString1 + "][host:" + paramString2 + "] there's no host family");
      }
      else
        localHostFamily.disableHost(paramString2);
    }
    catch (Throwable localThrowable)
    {
      LogUtils.error("DDNS", "[namespace:" + paramString1 + "][host:" + paramString2 + "] disable host failed(Throwable)", localThrowable);
    }
  }

  public void reset()
  {
  }

  private static class HostFamily
  {
    public List<String> hosts = null;
    private List<String> disabledHosts = null;

    public String getHost()
    {
      String str;
      if ((this.hosts == null) || (this.hosts.size() <= 0))
      {
        str = null;
        LogUtils.error("DDNS", "hosts availabled is empty");
      }
      else
      {
        try
        {
          str = this.hosts.get(0);
        }
        catch (Throwable localThrowable)
        {
          str = null;
          LogUtils.error("DDNS", "get host availabled failed(Throwable)", localThrowable);
        }
      }
      return str;
    }

    public void disableHost(String paramString)
    {
      synchronized (this)
      {
        if (this.hosts.contains(paramString))
        {
          this.hosts.remove(paramString);
          this.disabledHosts.add(paramString);
        }
        else
          LogUtils.error("DDNS", "[host:" + paramString + "] unregistered host, ignore ...");
      }
    }
  }
}
