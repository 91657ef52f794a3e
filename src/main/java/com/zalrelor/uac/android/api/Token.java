/*
 * Holds the session credentials for one app (app id, open id, access and refresh tokens) plus
 * expiry and refresh timestamps. isValid combines the credential check with the expiry time and is
 * what the request code tests before sending. toJson and toBundle export the non-empty fields
 * under the same keys.
 */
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
     * Absolute time in epoch milliseconds, compared with System.currentTimeMillis; the default 0
     * keeps isValid false until it is set.
     */
    private long expireTimeMillis = 0L;
    /**
     * Reset by clear but not written by toJson or toBundle.
     */
    private long refreshTimeMillis = 0L;

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getExpireTimeMillis() {
        return this.expireTimeMillis;
    }

    public void setExpireTimeMillis(long expireTimeMillis) {
        this.expireTimeMillis = expireTimeMillis;
    }

    public long getRefreshTimeMillis() {
        return this.refreshTimeMillis;
    }

    public void setRefreshTimeMillis(long refreshTimeMillis) {
        this.refreshTimeMillis = refreshTimeMillis;
    }

    /**
     * True only when both openId and accessToken are non-empty and the current time is strictly
     * before expireTimeMillis. Example: expireTimeMillis = now + 60000 gives true for the next
     * minute, and at exactly that instant it turns false.
     */
    public boolean isValid() {
        return (hasCredentials()) && (System.currentTimeMillis() < this.expireTimeMillis);
    }

    public boolean hasCredentials() {
        return (!StringUtil.isEmpty(this.openId)) && (!StringUtil.isEmpty(this.accessToken));
    }

    /**
     * Resets everything except appId, so a cleared token still names its app, and isValid is false
     * because expireTimeMillis is back to 0.
     */
    public void clear() {
        this.openId = null;
        this.accessToken = null;
        this.refreshToken = null;
        this.expireTimeMillis = 0L;
        this.refreshTimeMillis = 0L;
    }

    /**
     * Each field is put in its own try, so one failure does not drop the rest; empty strings and a
     * non-positive expiry are omitted, and the log lines for accessToken and refreshToken leave
     * out their values.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (!StringUtil.isEmpty(this.appId)) {
                json.put("appId", this.appId);
            }
        } catch (JSONException e) {
            LogUtils
                    .error("Token", "put appId(" + this.appId + ") failed(JSONException)",
                            e);
        }
        try {
            if (!StringUtil.isEmpty(this.openId)) {
                json.put("openId", this.openId);
            }
        } catch (JSONException e) {
            LogUtils
                    .error("Token", "put openId(" + this.openId + ") failed(JSONException)",
                            e);
        }
        try {
            if (!StringUtil.isEmpty(this.accessToken)) {
                json.put("accessToken", this.accessToken);
            }
        } catch (JSONException e) {
            LogUtils
                    .error("Token", "put accessToken failed(JSONException)",
                            e);
        }
        try {
            if (!StringUtil.isEmpty(this.refreshToken)) {
                json.put("refreshToken", this.refreshToken);
            }
        } catch (JSONException e) {
            LogUtils
                    .error("Token", "put refreshToken failed(JSONException)",
                            e);
        }
        try {
            if (this.expireTimeMillis > 0L) {
                json.put("expireTimeMillis", this.expireTimeMillis);
            }
        } catch (JSONException e) {
            LogUtils
                    .error("Token", "put expireTimeMillis(" + this.expireTimeMillis + ") failed(JSONException)",
                            e);
        }
        return json;
    }

    /**
     * Uses the same keys and omission rules as toJson, with expireTimeMillis stored as a long.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (!StringUtil.isEmpty(this.appId)) {
            bundle.putString("appId", this.appId);
        }
        if (!StringUtil.isEmpty(this.openId)) {
            bundle.putString("openId", this.openId);
        }
        if (!StringUtil.isEmpty(this.accessToken)) {
            bundle.putString("accessToken", this.accessToken);
        }
        if (!StringUtil.isEmpty(this.refreshToken)) {
            bundle.putString("refreshToken", this.refreshToken);
        }
        if (this.expireTimeMillis > 0L) {
            bundle.putLong("expireTimeMillis", this.expireTimeMillis);
        }
        return bundle;
    }

    /**
     * Returns the compact JSON text of toJson.
     */
    public String toStringJosn() {
        return toJson().toString();
    }
}
