/*
 * Handles a "light" registration in which the server creates the account. On success the returned
 * userId and token are stored on the activity and sent with MSG_SHOW_ACCOUNT, so the user can see
 * the credentials.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class RegisterLightCallback implements LoginAgent.RegisterListener {
	final RegisterLightActivity activity;

	RegisterLightCallback(RegisterLightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String userId, String token) {
		// The log masks the password slot with asterisks and does not write the token.
		LogUtils.info("RegisterLightActivity",
				"[rcode:" + rcode + "][user:" + userId + "][pwd:******"
						+ "] register lightly callback");
		
		activity.setLoading(false);
		if (rcode == 0) {
			// The token is stored as the password, both in the activity fields and in the
			// "password" Bundle entry. The fields are set before the message is sent.
			activity.username = userId;
			activity.password = token;
			Bundle data = new Bundle();
			data.putString("username", userId);
			data.putString("password", token);
			activity.sendMessageWithData(RegisterLightActivity.MSG_SHOW_ACCOUNT, data);
		} else {
			// On failure the fields keep their previous values and only the rcode is reported.
			activity.sendMessage(RegisterLightActivity.MSG_ERROR, rcode);
		}
	}
}
