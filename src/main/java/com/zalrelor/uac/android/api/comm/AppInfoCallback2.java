package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class AppInfoCallback2 implements LoginAgent.AppInfoListener {

	AppInfoCallback2(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String appId, Bundle bundle) {
		String data = (new StringBuilder()).append("[rcode:").append(rcode).append("][appId:").append(appId)
				.append("] get app info callback").toString();
		LogUtils.info("LoginActivity", data);
		// A nonzero rcode or a null bundle is only logged. In that case extras stays as it was and
		// no fragment is loaded.
		if (rcode == 0 && bundle != null) {
			activity.extras = bundle;
			// extras is assigned before posting, so it is already set when the posted fragment
			// load runs on the handler.
			LoginActivity.handler.post(new LoginActivity.AppNameUpdater(this));
		}
	}

	final LoginActivity activity;
}
