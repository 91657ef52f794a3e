/*
 * Handles a password-reset result. The loading indicator is hidden and the code is logged first.
 * Then rcode 0 shows a success toast and closes the activity, and any other code is forwarded as a
 * toast message carrying the code.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ResetPasswordHandler implements LoginAgent.ResetPwdListener{
  final GameAssistContentActivity activity;

  ResetPasswordHandler(GameAssistContentActivity activity){
    this.activity = activity;
  }

  @Override public void onResult(int rcode){
    activity.setLoadingVisible(false);
    LogUtils.info(GameAssistContentActivity.TAG,
        new StringBuilder().append("[rcode:").append(rcode).append("] reset pwd callback").toString());
    // Only an exact 0 counts as success; every other value, negative ones included, goes to the
    // toast path.
    if(rcode == 0) {
      ToastHelper.getInstance().showToast(activity.context, StringLoader.getInstance().getString("umgr_rcode_password_modification_succeed"));
      activity.finish();
    }else{
      // 17: 请求失败
      activity.sendMessage(GameAssistContentActivity.MSG_TOAST, rcode);
    }
  }
}
