/*
 * Finds the WAP proxy settings for the current connection. getWapApn checks the network type
 * reported by SystemUtils and, only when it contains "wap", reads the preferred APN row from the
 * telephony content provider through queryWapApn. A row without its own proxy falls back to
 * getProxyForApn, and the port defaults to 80. The result is an ApnEntry with name, proxy and
 * port, or null when any step finds nothing.
 */
package com.zalrelor.uac.android.common.ws;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.SystemUtils;

import java.util.Locale;

public class ApnManager
{
  private static final String TAG = "APNManager";
  /**
   * Points at the preferred APN of the telephony provider and is set once in the static block.
   */
  private static Uri APN_URI = null;
  /**
   * getNetworkType and getWapApn check this for null before using it.
   */
  private Context context = null;

  static
  {
    APN_URI = Uri.parse("content://telephony/carriers/preferapn");
  }

  private ApnManager(Context context)
  {
    this.context = context;
  }

  public static ApnManager newInstance(Context context)
  {
    return new ApnManager(context);
  }

  public String getNetworkType()
  {
    String networkType;
    if (this.context == null)
    {
      LogUtils.warn("APNManager", "can't get network type because context is null");
      networkType = "unknown";
    }
    else
    {
      networkType = SystemUtils.getNetworkType(this.context);
    }
    return networkType;
  }

  public ApnEntry getWapApn()
  {
    ApnEntry entry = null;
    if (this.context == null)
    {
      LogUtils.warn("APNManager", "can't get apn because context is null");
    }
    else
    {
      String networkType = getNetworkType();
      // The match ignores case, so any type containing WAP in any case triggers the query; a null
      // or empty type yields null.
      if ((!StringUtil.isEmpty(networkType)) && (networkType.toLowerCase(Locale.getDefault()).contains("wap")))
        entry = queryWapApn();
    }
    return entry;
  }

  public ApnEntry queryWapApn()
  {
    ApnEntry entry = null;
    Cursor cursor = null;
    ContentResolver resolver = this.context.getContentResolver();
    try
    {
      String[] columns = new String[3];
      columns[0] = "apn";
      columns[1] = "proxy";
      columns[2] = "port";
      cursor = resolver.query(APN_URI, columns, null, null, null);
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        // The first row with a non-empty APN name decides the result
        do
        {
          String apn = cursor.getString(cursor.getColumnIndex("apn"));
          String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
          String port = cursor.getString(cursor.getColumnIndex("port"));
          // Rows with an empty APN name are skipped. The break below ends the scan at the first
          // named row even when no proxy is found, which leaves entry null.
          if (!StringUtil.isEmpty(apn))
          {
            if (StringUtil.isEmpty(proxy))
              proxy = getProxyForApn(apn);
            if (!StringUtil.isEmpty(proxy))
            {
              entry = new ApnEntry();
              entry.setApn(apn);
              entry.setProxy(proxy);
              try
              {
                // Example: port "8080" gives 8080, an empty port gives 80, and "abc" throws
                // NumberFormatException and also gives 80.
                if (StringUtil.isEmpty(port))
                  entry.setPort(80);
                else
                  entry.setPort(Integer.parseInt(port));
              }
              catch (NumberFormatException e)
              {
                entry.setPort(80);
              }
              catch (Exception e)
              {
                entry.setPort(80);
              }
            }
            break;
          }
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception e)
    {
      LogUtils.error("APNManager", "get apn entry failed(Exception)", e);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return entry;
  }

  // Default gateway of the known carrier WAP APNs
  public String getProxyForApn(String apn)
  {
    String proxy = null;
    if (!StringUtil.isEmpty(apn))
    {
      String lowerApn = apn.toLowerCase(Locale.getDefault());
      // The name is lowercased first, so case does not matter. A name containing one of the first
      // three substrings gets one gateway, a name containing only the fourth gets another, and any
      // other name returns null.
      if ((!lowerApn.contains("cmwap")) && (!lowerApn.contains("uniwap")) && (!lowerApn.contains("3gwap")))
        if (lowerApn.contains("ctwap"))
          proxy = "10.0.0.200";
        else
          proxy = null;
      else
        proxy = "10.0.0.172";
    }
    return proxy;
  }

  /**
   * Filled by queryWapApn, which sets all three fields whenever it creates one.
   */
  public static class ApnEntry
  {
    private String apn = null;
    private int port = 0;
    private String proxy = null;

    public String getApn()
    {
      return this.apn;
    }

    public int getPort()
    {
      return this.port;
    }

    public String getProxy()
    {
      return this.proxy;
    }

    public void setApn(String apn)
    {
      this.apn = apn;
    }

    public void setPort(int port)
    {
      this.port = port;
    }

    public void setProxy(String proxy)
    {
      this.proxy = proxy;
    }
  }
}
