/*
 * Handles the login step of ForwardActivity: on code 0 it moves straight to bindThirdAccount with
 * the returned uid and keeps loading on; on failure it clears loading and posts MSG_ERROR.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ForwardLoginCallback implements LoginAgent.LoginListener {

	final ForwardActivity activity;

	ForwardLoginCallback(ForwardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String uid, String sessionId) {
		LogUtils.info("ForwardActivity", String.format("[rcode:%s][uid:%s][sessionId:***] login callback",
				rcode, uid));
		if (rcode == 0) {
			this.activity.bindThirdAccount(uid);
		} else {
			this.activity.setLoading(false);
			this.activity.sendMessage(ForwardActivity.MSG_ERROR, rcode);
		}
	}
}
