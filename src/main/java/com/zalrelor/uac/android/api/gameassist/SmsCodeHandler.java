/*
 * Forwards a received SMS code to the activity under the key authCode, the same key
 * ResetPasswordClickListener reads, then sets countdownAborted.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.SMSAgent;

class SmsCodeHandler implements SMSAgent.SMSCodeCallback{
  final GameAssistContentActivity activity;

  SmsCodeHandler(GameAssistContentActivity activity) {
    this.activity = activity;
  }

  @Override public void onCode(String smsCode){
    Bundle bundle = new Bundle();
    bundle.putString("authCode", smsCode);

    // 19: 收到验证码
    activity.sendMessageWithBundle(GameAssistContentActivity.MSG_FILL_AUTH_CODE,bundle);

    activity.countdownAborted = true;
  }
}
