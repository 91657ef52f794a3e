/*
 * Relays the photo-change reply to PersonInfoActivity. Code 0 wraps the returned url in a bundle
 * under "iconUrl" and posts MSG_ICON_URL, and any other code posts MSG_MODIFY_FAILURE.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class PersonInfoIconCallback implements LoginAgent.ModifyPhotoListener {
	
	final PersonInfoActivity activity;
	
	PersonInfoIconCallback(PersonInfoActivity a) {
		activity = a;
	}

	/**
	 * 处理头像修改返回
	 */
	@Override
	public void onResult(int rcode, String url) {
		if(rcode == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("iconUrl", url);
			activity.sendMessageWithData(PersonInfoActivity.MSG_ICON_URL, bundle);
		} else {
			activity.sendEmptyMessage(PersonInfoActivity.MSG_MODIFY_FAILURE);
		}
	}
}
