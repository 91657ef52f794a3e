/*
 * Completes the third-party binding step for ForwardActivity. On code 0 it returns openId, both
 * tokens, the expiry, thirdId and the uid given at construction to the caller with RESULT_OK;
 * otherwise it posts MSG_ERROR with the code.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ForwardBindThirdCallback implements LoginAgent.BindThirdListener {

	final ForwardActivity activity;
	final String uid;

	ForwardBindThirdCallback(ForwardActivity activity, String uid) {
		this.activity = activity;
		this.uid = uid;
	}

	@Override
	public void onResult(int rcode, String thirdId, String openId, String accessToken,
			String refreshToken, long expirein) {
		// Both tokens are masked in the log; ids and the expiry are printed.
		LogUtils.info("ForwardActivity",
				String.format("[rcode:%s][thirdId:%s][openId:%s][accessToken:***][refreshToken:***][expirein:%s] bind third callback",
						rcode, thirdId, openId, expirein));
		this.activity.setLoading(false);
		if (rcode == 0) {
			Intent intent = new Intent();
			intent.putExtra("openId", openId);
			intent.putExtra("accessToken", accessToken);
			intent.putExtra("refreshToken", refreshToken);
			// The expiry goes out as a long under expireTimeMillis, exactly as received.
			intent.putExtra("expireTimeMillis", expirein);
			intent.putExtra("uid", this.uid);
			intent.putExtra("thirdId", thirdId);
			this.activity.finishWithResult(Activity.RESULT_OK, 0, intent);
		} else {
			this.activity.sendMessage(ForwardActivity.MSG_ERROR, rcode);
		}
	}
}
