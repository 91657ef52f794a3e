/*
 * Hands out a preferred host per namespace and lets callers drop hosts that failed. The static
 * getHost and disable calls go through a lazily created singleton to a map of host families, and
 * each family serves its first remaining host. Disabling moves a host from the active list to the
 * disabled list, so the next getHost returns the one after it. A lookup that finds no family or no
 * host logs the problem and calls reset.
 */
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

  public static String getHost(String namespace)
  {
    return getInstance().pickHost(namespace);
  }

  public static void disable(String namespace, String host)
  {
    getInstance().disableHost(namespace, host);
  }

  /**
   * Synchronized so that concurrent first calls create a single instance.
   */
  private static synchronized DdnsManager getInstance()
  {
    if (instance == null)
      instance = new DdnsManager();
    return instance;
  }

  /**
   * Returns null for a missing family, an empty host or any Throwable, including one raised while
   * the map is unset, so callers must check for null.
   */
  private String pickHost(String namespace)
  {
    String host = null;
    try
    {
      DdnsManager.HostFamily family = this.families.get(namespace);
      if (family == null)
      {
        LogUtils.error("DDNS", "[namespace:" + namespace + "] there's no host family");
        reset();
      }
      else
      {
        host = family.getHost();
        if (StringUtil.isEmpty(host))
        {
          host = null;
          LogUtils.error("DDNS", "[namespace:" + namespace + "] there's no host in family");
          reset();
        }
      }
    }
    catch (Throwable e)
    {
      LogUtils.error("DDNS", "[namespace:" + namespace + "] get host available failed(Throwable)", e);
    }
    return host;
  }

  public void disableHost(String namespace, String host)
  {
    try
    {
      DdnsManager.HostFamily family = this.families.get(namespace);
      if (family == null)
      {
        LogUtils.error("DDNS", "[namespace:" + namespace + "][host:" + host + "] there's no host family");
      }
      else
        family.disableHost(host);
    }
    catch (Throwable e)
    {
      LogUtils.error("DDNS", "[namespace:" + namespace + "][host:" + host + "] disable host failed(Throwable)", e);
    }
  }

  public void reset()
  {
  }

  private static class HostFamily
  {
    public List<String> hosts = null;
    private List<String> disabledHosts = null;

    /**
     * Always takes index 0, so the order of hosts is the priority; for example, hosts [a, b] yield
     * b after disableHost(a).
     */
    public String getHost()
    {
      String host;
      if ((this.hosts == null) || (this.hosts.size() <= 0))
      {
        host = null;
        LogUtils.error("DDNS", "hosts availabled is empty");
      }
      else
      {
        try
        {
          host = this.hosts.get(0);
        }
        catch (Throwable e)
        {
          host = null;
          LogUtils.error("DDNS", "get host availabled failed(Throwable)", e);
        }
      }
      return host;
    }

    /**
     * Locks the family so the removal and the add to disabledHosts happen together; a host that is
     * not in hosts is only logged.
     */
    public void disableHost(String host)
    {
      synchronized (this)
      {
        if (this.hosts.contains(host))
        {
          this.hosts.remove(host);
          this.disabledHosts.add(host);
        }
        else
          LogUtils.error("DDNS", "[host:" + host + "] unregistered host, ignore ...");
      }
    }
  }
}
