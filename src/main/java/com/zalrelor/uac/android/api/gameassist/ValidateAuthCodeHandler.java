package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ValidateAuthCodeHandler implements LoginAgent.ValidateAuthCodeListener{

  final GameAssistContentActivity activity;
  final String phone;
  final String authCode;

  ValidateAuthCodeHandler(GameAssistContentActivity activity, String phone, String authCode){
    this.activity = activity;
    this.phone = phone;
    this.authCode = authCode;
  }

  /**
   * The loading indicator is always hidden, and every rcode goes on to onAuthCodeValidated, which
   * shows the error of a failed one.
   */
  @Override public void onResult(int rcode){
    activity.setLoadingVisible(false);
    LogUtils.info(GameAssistContentActivity.TAG,
        new StringBuilder().append("[rcode:").append(rcode).append("] validate authCode callback").toString());
    activity.onAuthCodeValidated(rcode, phone, authCode);

  }
}
