/*
 * Takes an SMS verification code from SMSAgent and forwards it to BindActivity as
 * MSG_AUTHCODE_FILLED, then sets the activity's aborted flag.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.SMSAgent;

/**
 * 短信验证码自动填充回调
 * 
 */
class BindSmsCallback implements SMSAgent.SMSCodeCallback {
    final BindActivity activity;

    BindSmsCallback(BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCode(String code) {
        Bundle data = new Bundle();
        // Uses the same "authCode" key as RegisterSmsCallback.
        data.putString("authCode", code);
        activity.sendMessageWithData(BindActivity.MSG_AUTHCODE_FILLED, data);
        activity.aborted = true;
    }
}
