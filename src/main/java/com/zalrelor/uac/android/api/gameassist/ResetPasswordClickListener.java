/*
 * Sends the reset request on click, taking the phone and auth code from the bundle given at
 * construction and the new password from the activity's first input field.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;
import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener{

  final GameAssistContentActivity activity;
  final Bundle bundle;

  ResetPasswordClickListener(GameAssistContentActivity activity, Bundle bundle){
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override public void onClick(View view){
    String userName = bundle.getString("phone");
    String authCode = bundle.getString("authCode");
    // Only the password is trimmed. The phone and code are passed as read, and a missing key gives
    // null.
    String password = activity.inputEdit1.getText().toString().trim();
    activity.verifyAndChangePassword(userName, authCode, password);
  }
}
