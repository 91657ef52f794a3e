/*
 * Click handler whose every click, whatever the view, only calls goBack on the activity it was
 * built with.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class CancelClickListener implements View.OnClickListener{

  final GameAssistContentActivity activity;

  CancelClickListener(GameAssistContentActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.goBack();
  }

}
