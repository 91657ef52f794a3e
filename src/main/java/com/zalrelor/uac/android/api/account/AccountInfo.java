/*
 * Holds three account strings (openId, account and localAvatarUrl) with plain getters and setters,
 * and serializes them into a JSON object string through toJson, leaving out any field that
 * StringUtil.isEmpty reports as empty.
 */
package com.zalrelor.uac.android.api.account;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    /**
     * Log tag used for each JSONException that toJson reports.
     */
    private static final String TAG = "Account";
    private String openId = null;
    private String account = null;
    private String localAvatarUrl = null;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getLocalAvatarUrl() {
        return localAvatarUrl;
    }

    public void setLocalAvatarUrl(String localAvatarUrl) {
        this.localAvatarUrl = localAvatarUrl;
    }

    /**
     * Builds the object key by key, and each key has its own try block, so a JSONException on one
     * key is logged and the remaining keys are still added.
     */
    public String toJson() {
        JSONObject json = new JSONObject();

        try {
            if (!StringUtil.isEmpty(openId)) {
                json.put("openId", openId);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "put openId(" + openId + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtil.isEmpty(account)) {
                json.put("account", account);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "put account(" + account + ") failed(JSONException)", e);
        }

        try {
            if (!StringUtil.isEmpty(localAvatarUrl)) {
                json.put("localAvatarUrl", localAvatarUrl);
            }
        } catch (JSONException e) {
            LogUtils.error(TAG, "put localAvatarUrl(" + localAvatarUrl + ") failed(JSONException)", e);
        }

        // If no key was added, this returns "{}".
        return json.toString();
    }
}
