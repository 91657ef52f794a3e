/*
 * On click, reads and trims the first input field and passes it to checkPhoneRegistered as the
 * phone number; no validation happens here.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class SubmitClickListener implements View.OnClickListener{

  final GameAssistContentActivity activity;

  SubmitClickListener(GameAssistContentActivity activity){
    this.activity = activity;
  }

  @Override public void onClick(View view){
    String phone = activity.inputEdit1.getText().toString().trim();
    activity.checkPhoneRegistered(phone);
  }
}
