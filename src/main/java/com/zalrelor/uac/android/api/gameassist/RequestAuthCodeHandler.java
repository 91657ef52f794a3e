/*
 * One onResult(int) satisfies both the auth-code and the bind-phone listener interfaces, so either
 * request can report here. Each result is logged with the username, the loading indicator is
 * hidden, and the code is passed to onAuthCodeSentForChange.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class RequestAuthCodeHandler implements LoginAgent.AuthCodeListener, LoginAgent.BindPhoneListener {
  final GameAssistContentActivity activity;
  final String username;

  RequestAuthCodeHandler(GameAssistContentActivity activity, String username) {
    this.activity = activity;
    this.username = username;
  }

  @Override public void onResult(int rcode) {
    LogUtils.info(GameAssistContentActivity.TAG, new StringBuilder().
        append("[rcode:").append(rcode).
        append("][username:").append(username).
        append("] request authCode callback").toString());

    activity.setLoadingVisible(false);
    activity.onAuthCodeSentForChange(rcode);
  }
}
