/*
 * Dialog click handler that ends RegisterSetPwdActivity through finishWithCode.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class RegisterSetPwdLoginListener implements DialogInterface.OnClickListener {
    final RegisterSetPwdActivity activity;

    RegisterSetPwdLoginListener(RegisterSetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog and the button index are ignored, so this listener gives the same result on
     * whichever button it is set.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes with result code 110. The login-by-other button finishes with 111.
        activity.finishWithCode(110);
    }
}
