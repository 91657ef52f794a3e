/*
 * Base for request agents that keep one response as state. A subclass's execute sends the request,
 * and the transport callback stores the result code, gunzips the body with decompress and hands
 * the text to parseResponse. parseResponse splits the JSON object into the code, a message, a list
 * of bundles and a flat data bundle of strings, which the getters then read. reset puts all five
 * fields back to their initial values; PostAgent calls it right before sending so earlier results
 * do not mix with the new ones.
 */
package com.zalrelor.uac.android.common.ws;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelor.uac.android.common.util.GzipUtils;
import com.zalrelor.uac.android.common.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpAgent
{
  private static final String TAG = "HTTPAgent";
  protected String body = null;
  /**
   * -1 means no result yet and 0 means success, as isSuccess tests. Other values come from the
   * transport or from the parse errors below.
   */
  protected int code = -1;
  protected Bundle data = null;
  protected List<Bundle> list = null;
  protected String message = null;

  public int getCode()
  {
    return this.code;
  }

  public Bundle getData()
  {
    return this.data;
  }

  /**
   * A missing key or missing data gives 0, but a present non-numeric value throws
   * NumberFormatException. getLong behaves the same way.
   */
  public int getInt(String key)
  {
    return Integer.parseInt(getStringOrDefault(key, "0"));
  }

  public List<Bundle> getList()
  {
    return this.list;
  }

  public long getLong(String key)
  {
    return Long.parseLong(getStringOrDefault(key, "0"));
  }

  public String getMessage()
  {
    return this.message;
  }

  public String getString(String key)
  {
    return getStringOrDefault(key, null);
  }

  private String getStringOrDefault(String key, String defaultValue)
  {
    if ((this.data != null) && (this.data.containsKey(key)))
      defaultValue = this.data.getString(key);
    return defaultValue;
  }

  public boolean isSuccess()
  {
    return this.code == 0;
  }

  public abstract void execute();

  protected String decompress(byte[] compressed)
  {
    String result;
    try
    {
      // Returns null instead of throwing when the payload cannot be gunzipped or decoded. The
      // listeners pass that null straight to parseResponse, which treats it as empty.
      result = new String(GzipUtils.decompress(compressed), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      LogUtils.error("HTTPAgent", "ungzip failed(UnsupportedEncodingException)", e);
      result = null;
    }
    catch (Exception e)
    {
      LogUtils.error("HTTPAgent", "ungzip failed(Exception)", e);
      result = null;
    }
    return result;
  }

  protected List<Bundle> parseList(JSONArray array)
    throws JSONException
  {
    List<Bundle> result;
    if (array == null)
    {
      result = null;
    }
    else
    {
      result = new ArrayList<Bundle>();
      // Objects that parseBundle rejects, such as empty objects, are dropped, so the list can be
      // shorter than the array.
      for (int i = 0; i < array.length(); i++)
      {
        Bundle bundle = parseBundle(array.getJSONObject(i));
        if (bundle == null)
          continue;
        result.add(bundle);
      }
    }
    return result;
  }

  // "rtncode", "rtnmsg" and "list" fill code, message and list; all other keys go to data
  protected boolean parseResponse(String response)
  {
    // This stays true on every path; the outcome is reported through code instead.
    boolean result = true;
    if (TextUtils.isEmpty(response))
    {
      LogUtils.error("HTTPAgent", "[response:" + response + "] response is empty");
      this.code = 3003;
    }
    else
    {
      try
      {
        // Created before parsing, so a malformed response still leaves data as an empty bundle
        // rather than null.
        this.data = new Bundle();
        JSONObject json = new JSONObject(response);
        JSONArray names = json.names();
        for (int i = 0; (names != null) && (i < names.length()); i++)
        {
          String key = names.getString(i);
          // Keys match without regard to case. Example: {"RtnCode":"0","rtnmsg":"ok","id":7} sets
          // code 0 and message "ok", and stores id as the string "7" in data. Without an rtncode
          // key, code keeps whatever the callback set before parsing.
          if ("rtncode".equalsIgnoreCase(key))
          {
            // A non-numeric code throws NumberFormatException, which the generic catch turns into
            // code 3002.
            this.code = Integer.parseInt(json.getString(key));
            continue;
          }
          if ("rtnmsg".equalsIgnoreCase(key))
          {
            this.message = json.getString(key);
            continue;
          }
          if ("list".equalsIgnoreCase(key))
          {
            this.list = parseList(json.getJSONArray(key));
            continue;
          }
          this.data.putString(key, json.getString(key));
        }
      }
      catch (JSONException e)
      {
        LogUtils.error("HTTPAgent", "[response:" + response + "] json parse failed(Exception)", e);
        this.code = 4001;
      }
      catch (Exception e)
      {
        LogUtils.error("HTTPAgent", "[response:" + response + "] json parse failed(Exception)", e);
        this.code = 3002;
      }
    }
    return result;
  }

  protected static byte[] gzipCompress(String text)
  {
    byte[] result;
    try
    {
      // A null text or any compression error yields null, which PostAgent checks for.
      result = GzipUtils.compress(text.getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      LogUtils.error("HTTPAgent", "gzip failed(UnsupportedEncodingException)", e);
      result = null;
    }
    catch (Exception e)
    {
      LogUtils.error("HTTPAgent", "gzip failed(Exception)", e);
      result = null;
    }
    return result;
  }

  protected Bundle parseBundle(JSONObject json)
    throws JSONException
  {
    Bundle result;
    if ((json == null) || (json.names() == null))
    {
      result = null;
    }
    else
    {
      JSONArray names = json.names();
      result = new Bundle();
      for (int i = 0; i < names.length(); i++)
      {
        String key = names.getString(i);
        String value = json.getString(key);
        // Pairs whose value is empty are left out of the bundle.
        if ((TextUtils.isEmpty(key)) || (TextUtils.isEmpty(value)))
          continue;
        result.putString(key, json.getString(key));
      }
    }
    return result;
  }

  protected void reset()
  {
    this.code = -1;
    this.message = null;
    this.body = null;
    this.data = null;
    this.list = null;
  }

  public static class ParamBuilder
  {
    private JSONObject json = new JSONObject();

    public String buildString()
    {
      return this.json.toString();
    }

    /**
     * Null or empty values are dropped with a warning instead of being written. A JSONException is
     * only logged, so put returns this for chaining in every case.
     */
    public ParamBuilder put(String key, String value)
    {
      try
      {
        if (!TextUtils.isEmpty(value))
          this.json.put(key, value);
        else
          LogUtils.warn("HTTPAgent", "[key:" + key + "]" + "[value:" + value + "]" + " value empty, ignore");
      }
      catch (JSONException e)
      {
        LogUtils.debug("HTTPAgent", "[key:" + key + "]" + "[value:" + value + "]" + " put to json object failed(JSONException): " + e.getMessage());
      }
      return this;
    }
  }

}
