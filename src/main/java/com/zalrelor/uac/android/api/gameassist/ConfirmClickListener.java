/*
 * Click handler that, like the back and cancel handlers, sends every click to the activity's
 * goBack.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

  final GameAssistContentActivity activity;

  ConfirmClickListener(GameAssistContentActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.goBack();
  }
}
