/*
 * Click listener that finishes its AuthHandlerActivity with RESULT_CANCELED, no matter which view
 * was clicked.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.view.View;

class AuthHandlerClickListener implements android.view.View.OnClickListener {
    final AuthHandlerActivity activity;

    AuthHandlerClickListener(AuthHandlerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult(Activity.RESULT_CANCELED);
    }
}
