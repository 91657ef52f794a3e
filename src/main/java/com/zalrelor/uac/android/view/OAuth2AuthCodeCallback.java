/*
 * Handles the auth-code reply for OAuth2Activity, using the appId and appKey captured at
 * construction. Code 0 finishes with an intent that holds both of them plus the auth code. Code
 * 2009 finishes with RESULT_OK, that code and no intent. Any other code is sent to the activity as
 * an error message.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class OAuth2AuthCodeCallback implements LoginAgent.AuthCodeResultListener {
	
	final OAuth2Activity activity;
	final String appId;
	final String appKey;
	
	OAuth2AuthCodeCallback(OAuth2Activity a, String appId, String appKey) {
		activity = a;
		this.appId = appId;
		this.appKey = appKey;
	}

	/**
	 * 获取授权码，返回appId，appKey以及authCode
	 */
	@Override
	public void onResult(int rcode, String authCode) {
		String info = "[rcode:"+rcode+"][authCode:***]";
		LogUtils.info("OAuth2Activity", info+" get auth code callback");
		activity.setLoading(false);
		if(rcode == 0) {
			Intent result = new Intent();
			result.putExtra("appId", appId);
			result.putExtra("appKey", appKey);
			result.putExtra("authCode", authCode);
		 	activity.finishWithResult(Activity.RESULT_OK, 0, result);
		} else if(2009 == rcode) {
			activity.finishWithResult(Activity.RESULT_OK, rcode, null);
		} else {
			activity.sendMessage(OAuth2Activity.MSG_ERROR, rcode);
		}		
	}
}
