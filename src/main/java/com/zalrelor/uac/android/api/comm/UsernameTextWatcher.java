/*
 * Toggles the username clear button after each edit: visible while the username field has text,
 * invisible when it is empty.
 */
package com.zalrelor.uac.android.api.comm;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class UsernameTextWatcher implements TextWatcher {

    UsernameTextWatcher(LoginActivity activity) {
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
        // Checks the field's own text instead of s. INVISIBLE, not GONE, keeps the button's space
        // in the layout.
        if (TextUtils.isEmpty(activity.usernameEdit.getText().toString()))
         {
            activity.usernameClearButton.setVisibility(View.INVISIBLE);
        } else {
            activity.usernameClearButton.setVisibility(View.VISIBLE);
        }
    }

    final LoginActivity activity;
}
