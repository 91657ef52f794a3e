/*
 * Shows the password clear button while the password field holds text and hides it once the field
 * is empty, rechecking after every edit.
 */
package com.zalrelor.uac.android.api.comm;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {

    PasswordTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field directly rather than s. INVISIBLE keeps the button's layout space,
        // unlike GONE, so the row does not shift.
        if (TextUtils.isEmpty(activity.passwordEdit.getText().toString())) {
            activity.passwordClearButton.setVisibility(View.INVISIBLE);
        } else {
            activity.passwordClearButton.setVisibility(View.VISIBLE);
        }
    }

    final LoginActivity activity;
}
