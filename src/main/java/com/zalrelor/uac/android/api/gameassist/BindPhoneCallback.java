/*
 * Handles the result of binding a phone number to the current account. On success it records the
 * phone in the user settings, stores login info built from phone, password, uid and session id,
 * then calls verifyAuthCode. On failure it hands the result code to the activity as an MSG_TOAST
 * message.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BindPhoneCallback implements LoginAgent.BindPhoneListener {

	final GameAssistContentActivity activity;
	final String phone;
	final String password;
	
	BindPhoneCallback(GameAssistContentActivity activity, String phone,
			String password) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
	}
	
	@Override
	public void onResult(int rcode) {
		LogUtils.info(GameAssistContentActivity.TAG, 
			"[rcode:" + rcode + "][phoneNum:" + phone + "] bindPhoneNo callback");
		activity.setLoadingVisible(false);
		if (rcode == 0) {
			// Both settings writes happen before verifyAuthCode, so the next step already sees the
			// bound phone and the new login info.
			activity.getSettings().putUserItem(activity.uid, "phoneBinded", phone);
			activity.getSettings().putLoginInfo(new LoginInfo(phone, password, activity.uid, activity.sessionId));
			ToastHelper.getInstance().showMessage(activity.context, 
				StringLoader.getInstance().getString("umgr_gameassist_tempuser_forward_succeed"));
			activity.verifyAuthCode(phone, password);
		} else {
			activity.sendMessage(GameAssistContentActivity.MSG_TOAST, rcode);
		}
	}
}
