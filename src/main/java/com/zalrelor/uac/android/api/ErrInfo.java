package com.zalrelor.uac.android.api;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unset fields default to code -1 and the text "unknown".
 */
public class ErrInfo {
    private static final String TAG = "ErrInfo";
    private int code = -1;
    private String message = "unknown";
    private String detail = "unknown";

    public ErrInfo(int paramInt, String paramString1, String paramString2) {
        this.code = paramInt;
        this.message = paramString1;
        this.detail = paramString2;
    }

    public ErrInfo() {
        this(-1, "unknown", "unknown");
    }

    public ErrInfo(int paramInt) {
        this(paramInt, "unknown", "unknown");
    }

    public ErrInfo(int paramInt, String paramString) {
        this(paramInt, paramString, "unknown");
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int paramInt) {
        this.code = paramInt;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String paramString) {
        this.message = paramString;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String paramString) {
        this.detail = paramString;
    }

    /**
     * The code is always written. Message and detail are left out when empty, and each put has its
     * own try so that a failure drops only that key.
     */
    public String toJsonString() {
        JSONObject localJSONObject = new JSONObject();
        try {
            localJSONObject.put("error", this.code);
        } catch (JSONException localJSONException3) {
            LogUtils.error("ErrInfo", "put error(" + this.code + ") failed(JSONException)",
                    localJSONException3);
        }
        try {
            if (!StringUtil.isEmpty(this.message)) {
                localJSONObject.put("message", this.message);
            }
        } catch (JSONException localJSONException2) {
            LogUtils
                    .error("ErrInfo", "put message(" + this.message + ") failed(JSONException)", localJSONException2);
        }
        try {
            if (!StringUtil.isEmpty(this.detail)) {
                localJSONObject.put("detail", this.detail);
            }
        } catch (JSONException localJSONException1) {
            LogUtils
                    .error("ErrInfo", "put detail(" + this.detail + ") failed(JSONException)", localJSONException1);
        }
        return localJSONObject.toString();
    }
}
