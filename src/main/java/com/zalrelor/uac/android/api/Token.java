package com.zalrelor.uac.android.api;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Token {
    private static final String TAG = "Token";
    private String appId = null;
    private String openId = null;
    private String accessToken = null;
    private String refreshToken = null;
    /**
     * Absolute wall-clock time in epoch milliseconds, compared with System.currentTimeMillis; 0
     * means no expiry known.
     */
    private long expireTimeMillis = 0L;
    private long refreshTimeMillis = 0L;

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String paramString) {
        this.appId = paramString;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String paramString) {
        this.accessToken = paramString;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String paramString) {
        this.refreshToken = paramString;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String paramString) {
        this.openId = paramString;
    }

    public long getExpireTimeMillis() {
        return this.expireTimeMillis;
    }

    public void setExpireTimeMillis(long paramLong) {
        this.expireTimeMillis = paramLong;
    }

    public long getRefreshTimeMillis() {
        return this.refreshTimeMillis;
    }

    public void setRefreshTimeMillis(long paramLong) {
        this.refreshTimeMillis = paramLong;
    }

    /**
     * Needs openId and accessToken plus an expiry still in the future. With the default 0 it is
     * never valid, and at exactly the expiry millisecond it is already invalid.
     */
    public boolean isValid() {
        return (hasCredentials()) && (System.currentTimeMillis() < this.expireTimeMillis);
    }

    public boolean hasCredentials() {
        return (!StringUtil.isEmpty(this.openId)) && (!StringUtil.isEmpty(this.accessToken));
    }

    /**
     * appId is kept, so a cleared token still names its app but has no credentials.
     */
    public void clear() {
        this.openId = null;
        this.accessToken = null;
        this.refreshToken = null;
        this.expireTimeMillis = 0L;
        this.refreshTimeMillis = 0L;
    }

    /**
     * Keys with empty values, and an expiry of 0 or less, are left out. refreshTimeMillis is never
     * written, so it is lost in any round trip through this JSON.
     */
    public JSONObject toJson() {
        JSONObject localJSONObject = new JSONObject();
        try {
            if (!StringUtil.isEmpty(this.appId)) {
                localJSONObject.put("appId", this.appId);
            }
        } catch (JSONException localJSONException5) {
            LogUtils
                    .error("Token", "put appId(" + this.appId + ") failed(JSONException)",
                            localJSONException5);
        }
        try {
            if (!StringUtil.isEmpty(this.openId)) {
                localJSONObject.put("openId", this.openId);
            }
        } catch (JSONException localJSONException4) {
            LogUtils
                    .error("Token", "put openId(" + this.openId + ") failed(JSONException)",
                            localJSONException4);
        }
        try {
            if (!StringUtil.isEmpty(this.accessToken)) {
                localJSONObject.put("accessToken", this.accessToken);
            }
        } catch (JSONException localJSONException3) {
            // The access and refresh token values are deliberately left out of the log message,
            // unlike the other fields.
            LogUtils
                    .error("Token", "put accessToken failed(JSONException)",
                            localJSONException3);
        }
        try {
            if (!StringUtil.isEmpty(this.refreshToken)) {
                localJSONObject.put("refreshToken", this.refreshToken);
            }
        } catch (JSONException localJSONException2) {
            LogUtils
                    .error("Token", "put refreshToken failed(JSONException)",
                            localJSONException2);
        }
        try {
            if (this.expireTimeMillis > 0L) {
                localJSONObject.put("expireTimeMillis", this.expireTimeMillis);
            }
        } catch (JSONException localJSONException1) {
            LogUtils
                    .error("Token", "put expireTimeMillis(" + this.expireTimeMillis + ") failed(JSONException)",
                            localJSONException1);
        }
        return localJSONObject;
    }

    /**
     * Uses the same keys and omission rules as toJson; the expiry is stored as a long.
     */
    public Bundle toBundle() {
        Bundle localBundle = new Bundle();
        if (!StringUtil.isEmpty(this.appId)) {
            localBundle.putString("appId", this.appId);
        }
        if (!StringUtil.isEmpty(this.openId)) {
            localBundle.putString("openId", this.openId);
        }
        if (!StringUtil.isEmpty(this.accessToken)) {
            localBundle.putString("accessToken", this.accessToken);
        }
        if (!StringUtil.isEmpty(this.refreshToken)) {
            localBundle.putString("refreshToken", this.refreshToken);
        }
        if (this.expireTimeMillis > 0L) {
            localBundle.putLong("expireTimeMillis", this.expireTimeMillis);
        }
        return localBundle;
    }

    public String toStringJosn() {
        return toJson().toString();
    }
}
