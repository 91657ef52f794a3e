package com.zalrelor.uac.android.api.comm;

import com.zalrelor.uac.android.common.util.StringUtil;

class LoginActivity$1$1 implements Runnable {
	final AppInfoCallback2 callback;

	LoginActivity$1$1(AppInfoCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		// Reads the name from the activity's extras, not from the callback's response.
		String appName = callback.activity.extras.getString("appName");
		// An empty name leaves the prompt text unchanged.
		if (!StringUtil.isEmpty(appName)) {
			String prompt = StringLoader.getInstance().format(
					"umgr_login_use_third_format",
					appName);
			callback.activity.thirdLoginPrompt.setText(prompt);
		}
	}
}
