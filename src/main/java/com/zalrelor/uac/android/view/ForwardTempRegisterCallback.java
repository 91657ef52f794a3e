/*
 * Logs the rcode and username of a register request made through LoginAgent, stops the activity's
 * loading state and passes rcode and username on to onUpgradeResult.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ForwardTempRegisterCallback implements LoginAgent.RegisterListener {

	final ForwardTempAccountActivity activity;

	ForwardTempRegisterCallback(ForwardTempAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String username, String password) {
		LogUtils.info("ForwardTempAccountActivity", "[rcode:" + rcode + "][user:" + username
				+ "] register callback");
		// Loading ends before onUpgradeResult runs, and the password is neither logged nor passed
		// on.
		activity.setLoading(false);

		activity.onUpgradeResult(rcode, username);
	}
}
