/*
 * Handles the token reply for OAuth2Activity and hides its loading state. On success it packs the
 * token fields and the app key into a result intent and finishes the activity. Rcode 2009 finishes
 * with that code, and any other failure keeps the screen open and shows an error toast.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent.TokenListener;

class TokenCallback implements TokenListener {
    final OAuth2Activity activity;
    /**
     * The key from the activity's request, returned to the caller because the reply does not carry
     * it.
     */
    final String appKey;

    TokenCallback(OAuth2Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }
    
    /**
     * 获取授权token操作的回调函数
     */
    @Override
    public void onResult(int rcode, String appId, String openId, String thirdId,
            String accessToken, String refreshToken, long expiresIn) {
        LogUtils.info("OAuth2Activity", "[rcode:" + rcode + "][appId:" + appId + "][openId:" + openId
                + "][thirdId:" + thirdId + "][token:" + (accessToken == null ? null : "***")
                + "][refreshToken:" + (refreshToken == null ? null : "***")
                + "][expiresin:" + expiresIn + "] get token callback");

        activity.setLoadingVisible(false);
        if (rcode == 0) {
            Intent intent = new Intent();
            if (!StringUtil.isEmpty(thirdId)) {
                intent.putExtra("thirdId", thirdId);
            }
            intent.putExtra("appId", appId);
            intent.putExtra("appKey", appKey);
            intent.putExtra("openId", openId);
            intent.putExtra("accessToken", accessToken);
            intent.putExtra("refreshToken", refreshToken);
            // expiresIn is stored under expireTimeMillis exactly as received.
            intent.putExtra("expireTimeMillis", expiresIn);

            // finishWithResultCode adds rcode 0, so the caller's onSuccess receives all of these
            // extras.
            activity.finishWithResultCode(Activity.RESULT_OK, 0, intent);
        } else if (2009 == rcode) {
            // Ends the flow with RESULT_OK; notifyResponse turns 2009 into an onError call with
            // its message.
            activity.finishWithResultCode(Activity.RESULT_OK, rcode, null);
        } else {
            // 0x12: show the error toast
            activity.sendMessage(OAuth2Activity.MSG_SHOW_ERROR, rcode);
        }
    }
}
