package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class RegisterSetPwdNegativeListener implements DialogInterface.OnClickListener {
    final RegisterSetPwdActivity activity;

    RegisterSetPwdNegativeListener(RegisterSetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Finishes with result code 110. The positive button finishes with 111.
        activity.finishWithCode(110);
    }
}
