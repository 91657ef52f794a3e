/*
 * Runnable that focuses the given EditText and then requests the soft keyboard for it through the
 * activity's InputMethodManager; requesting focus first lets showSoftInput target that field.
 */
package com.zalrelor.uac.android.view;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class PersonInfoActivity$4 implements Runnable {
	final PersonInfoActivity activity;
	final EditText editText;

	PersonInfoActivity$4(PersonInfoActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void run() {
		editText.requestFocus();

		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);
	}
}
