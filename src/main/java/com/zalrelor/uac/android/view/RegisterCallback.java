package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * 注册回调
 */
class RegisterCallback implements LoginAgent.RegisterListener {
    final RegisterActivity activity;
    final String password;
    
    RegisterCallback(RegisterActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }
    
    @Override
    public void onResult(int rcode, String userId, String token) {
        // The password is masked in the log. Only userId and the constructor's password reach the
        // activity, and token is not passed on.
        LogUtils.info("RegisterActivity", "[rcode:" + rcode + "][user:" + userId + "][pwd:******] register callback");
        activity.setLoading(false);
        activity.onRegisterResult(rcode, userId, password);
    }
}
