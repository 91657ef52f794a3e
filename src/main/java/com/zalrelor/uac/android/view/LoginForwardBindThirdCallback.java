/*
 * Finishes the third-party binding step that LoginForwardThirdLoginCallback starts, and reaches
 * LoginForwardActivity through that parent callback. On success it packs the returned ids and
 * tokens into a result intent, together with the third account and source hash that the parent
 * stored on the activity. On failure it posts an error prompt carrying the code.
 */
package com.zalrelor.uac.android.view;

import android.content.Intent;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LoginForwardBindThirdCallback implements LoginAgent.BindThirdListener {
	
	final LoginForwardThirdLoginCallback parent;
	
	LoginForwardBindThirdCallback(LoginForwardThirdLoginCallback a) {
		parent = a;
	}

	/**
	 * 绑定第三方帐号回调，返回accesstoken和openId
	 */
	@Override
	public void onResult(int rcode, String thirdId, String openId, String at, String rt, long expirein) {
		LogUtils.info("LoginForwardActivity", "[rcode:"+rcode+"][thirdId:"+thirdId+"][openId:"+openId
				+"][accessToken:***][refreshToken:***][expirein:"+expirein+"]"+" bind third callback");
		parent.activity.setLoading(false);
		if(rcode == 0) {
			Intent result = new Intent();
			result.putExtra("thirdId", thirdId);
			result.putExtra("openId", openId);
			result.putExtra("accessToken", at);
			result.putExtra("refreshToken", rt);
			result.putExtra("expireTimeMillis", expirein);
			result.putExtra("uid", parent.activity.thirdAccount);
			result.putExtra("src_hash", parent.activity.srcHash);
			parent.activity.finishWithResult(113, 0, result);
		} else {
			parent.activity.sendMessage(LoginForwardActivity.MSG_ERROR_PROMPT, rcode);
		}
	}
}
