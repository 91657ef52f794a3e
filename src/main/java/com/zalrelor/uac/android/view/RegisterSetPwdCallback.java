/*
 * Receives the server's answer to registration with a chosen password. It logs the rcode and
 * userId with the password masked, clears loading and passes rcode and userId to
 * handleRegisterResult.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * 注册回调
 */
class RegisterSetPwdCallback implements LoginAgent.RegisterListener {
    final RegisterSetPwdActivity activity;

    RegisterSetPwdCallback(RegisterSetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int rcode, String userId, String token) {
        LogUtils.info("RegisterSetPwdActivity", "[rcode:" + rcode + "][user:" + userId + "][pwd:******] register callback");
        activity.setLoading(false);
        activity.handleRegisterResult(rcode, userId);
    }
}
