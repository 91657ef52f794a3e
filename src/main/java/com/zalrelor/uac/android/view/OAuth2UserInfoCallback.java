/*
 * Logs the user-info reply for OAuth2Activity and hands the bundle to handleUserInfo only for code
 * 0. Failures are logged and otherwise ignored, and the bundle is passed on without a null check.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class OAuth2UserInfoCallback implements LoginAgent.UserInfoListener {
	
	final OAuth2Activity activity;
	
	OAuth2UserInfoCallback(OAuth2Activity a) {
		activity = a;
	}

	/**
	 * 获取用户信息回调
	 */
	@Override
	public void onResult(int rcode, String uid, Bundle bundle) {
		LogUtils.info("OAuth2Activity", "[rcode:"+rcode+"][uid:"+uid+"] get userInfo callback");
		if(rcode == 0) {
			activity.handleUserInfo(rcode, bundle);
		} 
	}
}
