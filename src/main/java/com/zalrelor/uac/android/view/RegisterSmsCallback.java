/*
 * Receives an SMS code read by SMSAgent on the register screen. It forwards the code under
 * "authCode" as MSG_AUTH_CODE, then sets countdownAborted on RegisterActivity.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.SMSAgent;

/**
 * 短信验证码自动填充回调
 * 
 */
class RegisterSmsCallback implements SMSAgent.SMSCodeCallback {
    final RegisterActivity activity;

    RegisterSmsCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCode(String code) {
        Bundle data = new Bundle();
        data.putString("authCode", code);
        activity.sendMessageWithData(RegisterActivity.MSG_AUTH_CODE, data);
        // The flag is set only after the code has been handed over.
        activity.countdownAborted = true;
    }
}
