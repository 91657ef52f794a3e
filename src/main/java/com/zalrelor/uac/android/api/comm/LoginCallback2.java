/*
 * Handles the login result for LoginActivity. It logs the outcome with the session id masked and
 * hides the loading indicator. It then signals the activity with MSG_LOGIN_DONE on code 0, or with
 * MSG_SHOW_ERROR carrying the code otherwise.
 */
package com.zalrelor.uac.android.api.comm;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class LoginCallback2 implements LoginAgent.LoginListener { 

    LoginCallback2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int rcode, String username, String sessionId) {
        StringBuilder builder = new StringBuilder();
        builder.append("[rcode:");
        builder.append(rcode);
        builder.append("][uid:");
        builder.append(username);
        builder.append("][sessionId:");
        builder.append(sessionId == null ? "null" : "***");
        builder.append("]");
        LogUtils.info("LoginActivity", builder.toString()+ " login callback");
        // Placed before the branch so loading ends on success and failure alike.
        activity.setLoadingVisible(false);
        if (rcode == 0) {
            activity.sendEmptyMsg(LoginActivity.MSG_LOGIN_DONE);
        } else {
			activity.sendMessage(LoginActivity.MSG_SHOW_ERROR, rcode);
        }
    }

	final LoginActivity activity;
}
