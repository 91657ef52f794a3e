/*
 * Handles the password-login reply for LoginForwardActivity. Loading is cleared first. A zero code
 * then finishes the activity with RESULT_OK and an intent carrying the uid, and any other code is
 * posted as an error prompt.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LoginForwardLoginCallback implements LoginAgent.LoginListener {
	
	final LoginForwardActivity activity;
	
	LoginForwardLoginCallback(LoginForwardActivity a) {
		activity = a;
	}

	/**
	 * 登陆结果回调
	 */
	@Override
	public void onResult(int rcode, String uid, String sessionId) {
		LogUtils.info("LoginForwardActivity", "[rcode:"+rcode+"][uid:"+uid+"]"+"[sessionId:***]"+" login callback");
		activity.setLoading(false);
		if(rcode == 0) {
			Intent result = new Intent();
			result.putExtra("uid",  uid);
			activity.finishWithResult(Activity.RESULT_OK, 0, result);
		} else {
			activity.sendMessage(LoginForwardActivity.MSG_ERROR_PROMPT, rcode);
		}
	}
}
