/*
 * Handles the result of a photo change. On rcode 0 the returned string goes to
 * PersonalCenterActivity under "iconUrl" as MSG_ICON_URL. Any other rcode sends
 * MSG_PHOTO_UPLOAD_ERROR with no data.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * 头像url获取回调
 */
class IconUrlCallback implements LoginAgent.ModifyPhotoListener {
	final PersonalCenterActivity activity;
	IconUrlCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(int rcode, String result) {
		if(rcode == 0){
			Bundle data = new Bundle();
			data.putString("iconUrl", result);
			activity.sendMessageWithData(PersonalCenterActivity.MSG_ICON_URL, data);
		} else {
			activity.sendEmptyMessage(PersonalCenterActivity.MSG_PHOTO_UPLOAD_ERROR);
		}		
	}
}
