/*
 * Runnable that reads "appName" from the login activity's appInfo bundle, reaching the activity
 * through the stored callback, and, when the name is non-empty, formats it into the
 * third-party-login prompt text.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.StringUtil;

class AppNameUpdater implements Runnable {
	
	final LoginForwardAppInfoCallback callback;
	
	AppNameUpdater(LoginForwardAppInfoCallback cb){
		this.callback = cb;
	}

	@Override
	public void run() {
		String appName = callback.activity.appInfo.getString("appName");
		if(!StringUtil.isEmpty(appName)){
			String tip = String.format(callback.activity.getString(R.string.umgr_login_use_third_format), appName);
			callback.activity.useThirdPrompt.setText(tip);
		}
	}
	
}
