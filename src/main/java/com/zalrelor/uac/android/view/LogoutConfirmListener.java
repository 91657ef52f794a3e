/*
 * Confirm button of the logout dialog. It reads the password typed into text and, if it is not
 * empty, sends a logout request for uid and sessionId. It passes itself and the dialog to
 * LogoutCallback, so the callback can reach the activity and close the dialog.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.StringUtil;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final PersonalCenterActivity activity;
	final EditText text;
	final String uid;
	final String sessionId;
	LogoutConfirmListener(PersonalCenterActivity activity, EditText text, String uid, String sessionId) {
		this.activity = activity;
		this.text = text;
		this.uid = uid;
		this.sessionId = sessionId;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		String pwd = text.getText().toString();
		// An empty password shows a toast and returns without any request. The dialog is not
		// dismissed here.
		if (StringUtil.isEmpty(pwd)) {
			activity.showLongToastResId(R.string.uac_logout_pwd_is_null);
			return;
		}
		
		activity.showLoadingWithMessage(true, R.string.uac_logout_progress_text);
		// The progress indicator is shown before the request is sent; LogoutCallback turns it off.
		activity.getWsClient().logout(uid, sessionId, pwd, new LogoutCallback(this, dialog));

	}
}
