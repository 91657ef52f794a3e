/*
 * Handles the token reply for OAuth2Activity after clearing loading. Code 0 finishes with an
 * intent of app and token data. Code 2009 finishes with RESULT_OK and no intent. Other codes reach
 * the activity as an error message.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class OAuth2TokenCallback implements LoginAgent.TokenListener {
	
	final OAuth2Activity activity;
	/**
	 * Only the key is captured here, because the appId comes back with the reply itself.
	 */
	final String appKey;
	
	OAuth2TokenCallback(OAuth2Activity a, String appKey) {
		activity = a;
		this.appKey = appKey;
	}

	/**
	 * 获取令牌，返回openId，accesstoke，refreshtoke以及过期时间
	 */
	@Override
	public void onResult(int rcode, String appId, String openId, String thirdaccount, String at, String rt, long expirein) {
		LogUtils.info("OAuth2Activity", "[rcode:"+rcode+"][appId:"+appId+"][openId:"+openId+"][thirdId:"
				+thirdaccount+"][token:***][refreshToken:***][expiresin:"+expirein+"]"+" get token callback");
		activity.setLoading(false);
		if(rcode == 0) {
			Intent result = new Intent();
			// The thirdId extra is added only when a non-empty third account came back, so readers
			// of the result must treat it as optional.
			if(!StringUtil.isEmpty(thirdaccount)) {
				result.putExtra("thirdId", thirdaccount);
			}
			result.putExtra("appId", appId);
			result.putExtra("appKey", appKey);
			/** 这里openid，返回给第三方用来标识用户的身份 **/
			result.putExtra("openId", openId);
			result.putExtra("accessToken", at);
			result.putExtra("refreshToken", rt);
			result.putExtra("expireTimeMillis", expirein);
		 	activity.finishWithResult(Activity.RESULT_OK, 0, result);
		} else if(2009 == rcode) {
			activity.finishWithResult(Activity.RESULT_OK, rcode, null);
		} else {
			activity.sendMessage(OAuth2Activity.MSG_ERROR, rcode);
		}		
	}
}
