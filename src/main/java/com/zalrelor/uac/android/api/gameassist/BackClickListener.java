/*
 * Click handler that ignores which view was clicked and simply asks the activity it holds to go
 * back.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.View;

class BackClickListener implements View.OnClickListener{

  final GameAssistContentActivity activity;

  BackClickListener(GameAssistContentActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    activity.goBack();
  }
}
