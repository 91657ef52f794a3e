/*
 * Handles a password-change result. After the loading indicator is hidden, rcode 0 shows a success
 * toast and finishes the activity, while any other code goes to the activity as a toast message
 * carrying the code.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ModifyPasswordHandler implements LoginAgent.CodeListener{
  final GameAssistContentActivity activity;

  ModifyPasswordHandler(GameAssistContentActivity activity){
    this.activity = activity;
  }

  @Override public void onResult(int rcode){
    activity.setLoadingVisible(false);
    if(0 == rcode){
      ToastHelper.getInstance().showToast(activity.context, StringLoader.getInstance().getString("umgr_rcode_modify_pwd_success"));
      activity.finish();
    }else{
      // 17: 请求失败
      activity.sendMessage(GameAssistContentActivity.MSG_TOAST, rcode);
    }
  }
}
