/*
 * Returns the SSO token result of SSOStubActivity to its caller. Loading is cleared first; every
 * outcome finishes with RESULT_OK, with the result code passed separately and result data only on
 * success.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.content.Intent;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class SsoTokenCallback implements LoginAgent.TokenListener {

	final SSOStubActivity activity;
	final Intent intent;

	SsoTokenCallback(SSOStubActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onResult(int rcode, String appId, String openId, String thirdId, String token, String refreshToken,
			long expiresIn) {
		LogUtils.info(
				"SSOStubActivity",
				String.format("[rcode:%s][appId:%s][openId:%s][thirdId:%s][token:***][refreshToken:***][expiresin:%s] get token callback",
						rcode, appId, openId, thirdId, expiresIn));
		this.activity.setLoading(false);
		if (rcode == 0) {
			final Intent result = new Intent();
			if (this.intent != null) {
				// Extras of the original intent are copied first, so the token extras written
				// after them replace any extras that share their keys.
				result.putExtras(this.intent);
			}
			// thirdId is added only when non-empty, while openId and both tokens are written even
			// when null.
			if (!StringUtil.isEmpty(thirdId)) {
				result.putExtra("thirdId", thirdId);
			}
			result.putExtra("openId", openId);
			result.putExtra("accessToken", token);
			result.putExtra("refreshToken", refreshToken);
			result.putExtra("expireTimeMillis", expiresIn);
			this.activity.finishWithRequestCode(Activity.RESULT_OK, 0, result);
		} else {
			this.activity.finishWithRequestCode(Activity.RESULT_OK, rcode, null);
		}
	}
}
