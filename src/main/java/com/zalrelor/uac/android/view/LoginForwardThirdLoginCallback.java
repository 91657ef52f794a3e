/*
 * Handles the third-party login reply for LoginForwardActivity and picks the next step from the
 * result code. Code 1186 prompts with the returned account. Code 0 stores the ids on the activity
 * and then either chains a bindThird request or opens the forward screen. Any other code shows an
 * error.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LoginForwardThirdLoginCallback implements LoginAgent.LoginThirdListener {
	
	final LoginForwardActivity activity;
	/**
	 * Passed on to startForwardActivity when the reply carries no account.
	 */
	final String thirdPartyKey;
	
	LoginForwardThirdLoginCallback(LoginForwardActivity a, String key) {
		activity = a;
		thirdPartyKey = key;
	}

	/**
	 * 3rd登陆返回结果
	 */
	@Override
	public void onResult(int rcode, String thirdId, String openId, String srcHash, String account) {
		LogUtils.info("LoginForwardActivity", "[rcode:"+rcode+"][thirdId:"+thirdId+"][uid:"+openId
				+"][srcHash:"+srcHash+"][account:"+account+"]"+" login third callback");
		if(1186 == rcode) {
			activity.setLoading(false);
			Bundle bundle = new Bundle();
			bundle.putString("username", account);
			activity.sendMessageWithData(LoginForwardActivity.MSG_THIRD_BOUND, bundle);
		} else if(rcode == 0) {
			activity.thirdId  	 = thirdId;
			activity.srcHash 	 = srcHash;
			activity.thirdAccount= openId;
			/** 某用户，用qq或者百度快速登陆成功 **/
			if(!StringUtil.isBlank(activity.thirdAccount)) {
				String appId = activity.getIntent().getStringExtra("appId");
				// Loading is left on here, and LoginForwardBindThirdCallback clears it when the
				// bind reply arrives.
				activity.getWsClient().bindThird(appId, activity.thirdAccount, activity.thirdId, new LoginForwardBindThirdCallback(this));
			} else {
				activity.setLoading(false);
				activity.startForwardActivity(activity.thirdId, thirdPartyKey);
			}
		} else {
			activity.setLoading(false);
			activity.sendMessage(LoginForwardActivity.MSG_ERROR_PROMPT, rcode);
		}
	}
}
