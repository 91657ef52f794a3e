/*
 * Dialog click handler that ends RegisterSetPwdActivity through finishWithCode.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class RegisterSetPwdOtherLoginListener implements DialogInterface.OnClickListener {
    final RegisterSetPwdActivity activity;

    RegisterSetPwdOtherLoginListener(RegisterSetPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * Neither the dialog nor the button index is read, so this listener ends the screen the same
     * way from whichever button it is set on.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes with result code 111. The login-directly button finishes with 110.
        activity.finishWithCode(111);
    }
}
