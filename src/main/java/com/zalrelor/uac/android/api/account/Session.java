/*
 * Holds a user's uid and sid as plain mutable strings and writes them out as a JSON object,
 * leaving out any value that StringUtil.isEmpty reports empty.
 */
package com.zalrelor.uac.android.api.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

public class Session {

    private static final String TAG = "Session";

    /**
     * Starts as null, and the setter accepts any value.
     */
    private String uid = null;

    private String sid = null;

    /**
     * 获取uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * 设置uid
     *
     * @param uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 获取sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * 设置sid
     *
     * @param sid
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Json序列化，无值不序列化到结果中，如果值都没值，则不为空
     */
    public String toJson() {
        // Each field has its own try, so a JSONException on uid still lets sid be written. For
        // example, uid "42" with sid "" gives {"uid":"42"}, and with both empty the result is "{}"
        // rather than null.
        JSONObject json = new JSONObject();
        try {
            if (!StringUtil.isEmpty(this.uid)) {
                json.put("uid", this.uid);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "put uid(" + this.uid + ") failed(JSONException)", e);
        }
        try {
            if (!StringUtil.isEmpty(this.sid)) {
                json.put("sid", this.sid);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "put sid(" + this.sid + ") failed(JSONException)", e);
        }
        return json.toString();
    }
}
