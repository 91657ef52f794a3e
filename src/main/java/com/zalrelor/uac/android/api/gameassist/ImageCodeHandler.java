/*
 * Hides the loading indicator, then on rcode 0 stores the image bytes in logoBytes and asks the
 * activity to redraw; any other code becomes a toast message.
 */
package com.zalrelor.uac.android.api.gameassist;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class ImageCodeHandler implements LoginAgent.LogoListener {

  final GameAssistContentActivity activity;

  ImageCodeHandler(GameAssistContentActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(int rcode, byte[] logo) {
    activity.setLoadingVisible(false);
    if (0 == rcode) {
      activity.logoBytes = logo;
      // 23: 收到图片验证码
      activity.sendEmptyMsg(GameAssistContentActivity.MSG_REFRESH_IMAGE);
    } else {
      // 17: 请求失败
      activity.sendMessage(GameAssistContentActivity.MSG_TOAST, rcode);
    }
  }
}
