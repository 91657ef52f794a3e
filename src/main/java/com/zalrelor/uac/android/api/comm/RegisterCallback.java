/*
 * Handles the light registration result for LoginActivity. It logs the outcome, hides the loading
 * indicator, and on code 0 sends the returned username and password in a bundle with
 * MSG_FILL_ACCOUNT. Any other code is sent with MSG_SHOW_ERROR.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class RegisterCallback implements LoginAgent.RegisterListener {

    RegisterCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int rcode, String username, String password) {
        StringBuilder builder = new StringBuilder();
        builder.append("[rcode:");
        builder.append(rcode);
        builder.append("][user:");
        builder.append(username);
        builder.append("][pwd:");
        builder.append(username);
        builder.append("]");
        LogUtils.info("LoginActivity", builder.toString() + " register lightly callback");
        // Runs before the branch, so loading stops whatever the code is.
        activity.setLoadingVisible(false);
        if (rcode == 0) {
    		// The bundle is built only on success; the failure message carries just the code.
    		Bundle bundle = new Bundle();
    		bundle.putString("username", username);
    		bundle.putString("password", password);
    		activity.sendMessageWithBundle(LoginActivity.MSG_FILL_ACCOUNT, bundle);
        } else {
    			activity.sendMessage(LoginActivity.MSG_SHOW_ERROR, rcode);
        }
    }

	final LoginActivity activity;
}
