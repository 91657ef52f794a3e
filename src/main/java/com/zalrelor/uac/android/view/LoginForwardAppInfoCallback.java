/*
 * Handles the app-info reply for LoginForwardActivity. On success it stores the bundle on the
 * activity and posts two tasks to the activity's static handler: one updates the app name, and the
 * other shows or hides the third-party login buttons. A non-zero code or a null bundle is only
 * logged.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.view.View;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LoginForwardAppInfoCallback implements LoginAgent.AppInfoListener {
	
	final LoginForwardActivity activity;
	
	LoginForwardAppInfoCallback(LoginForwardActivity a) {
		activity = a;
	}
	
	/**
	 * 获取应用信息，或者根据条件显示QQ，百度登陆按钮
	 */
	@Override
	public void onResult(int rcode, String appId, final Bundle bundle) {
		LogUtils.info("LoginForwardActivity", "[rcode:"+rcode+"][appId:"+appId+"] get app info callback");
		// Both posted tasks read the bundle, so a null bundle skips all of them.
		if(rcode == 0 && bundle != null) {
			activity.appInfo = bundle;
			LoginForwardActivity.sHandler.post(new AppNameUpdater(this));
			// Each button and its divider are toggled together. A test flag on the activity forces
			// a button to be visible even when the bundle's flag is false.
			LoginForwardActivity.sHandler.post(new Runnable(){
				@Override
				public void run() {
					/** 百度登陆按钮 **/
					if(bundle.getBoolean("baiduAuth") || LoginForwardActivity.testBaidu) {
						activity.baiduLoginButton.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.uac_baidu_login_divider).setVisibility(View.VISIBLE);
					} else {
						activity.baiduLoginButton.setVisibility(View.GONE);
						activity.findViewById(R.id.uac_baidu_login_divider).setVisibility(View.GONE);
					}
					/** QQ登陆按钮 **/
					if(bundle.getBoolean("qqAuth") || LoginForwardActivity.testQQ) {
						activity.qqLoginButton.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.uac_qq_login_divider).setVisibility(View.VISIBLE);
					} else {
						activity.qqLoginButton.setVisibility(View.GONE);
						activity.findViewById(R.id.uac_qq_login_divider).setVisibility(View.GONE);
					}
				}
			});
		}
	}
}
