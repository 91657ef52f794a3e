/*
 * Carries an error code, message and detail from the request layer to its callbacks, defaulting to
 * -1 and "unknown", and can render itself as JSON.
 */
package com.zalrelor.uac.android.api;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrInfo {
    private static final String TAG = "ErrInfo";
    private int code = -1;
    private String message = "unknown";
    private String detail = "unknown";

    public ErrInfo(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public ErrInfo() {
        this(-1, "unknown", "unknown");
    }

    /**
     * Leaves message and detail as "unknown"; the request code uses it for the fixed codes 2013,
     * 2035 and -1.
     */
    public ErrInfo(int code) {
        this(code, "unknown", "unknown");
    }

    public ErrInfo(int code, String message) {
        this(code, message, "unknown");
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Always writes "error"; message and detail are added only when non-empty, each put in its own
     * try so one failure does not drop the others. Example: new ErrInfo(2013) gives
     * {"error":2013,"message":"unknown","detail":"unknown"}.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("error", this.code);
        } catch (JSONException e) {
            LogUtils.error("ErrInfo", "put error(" + this.code + ") failed(JSONException)",
                    e);
        }
        try {
            if (!StringUtil.isEmpty(this.message)) {
                json.put("message", this.message);
            }
        } catch (JSONException e) {
            LogUtils
                    .error("ErrInfo", "put message(" + this.message + ") failed(JSONException)", e);
        }
        try {
            if (!StringUtil.isEmpty(this.detail)) {
                json.put("detail", this.detail);
            }
        } catch (JSONException e) {
            LogUtils
                    .error("ErrInfo", "put detail(" + this.detail + ") failed(JSONException)", e);
        }
        return json.toString();
    }
}
