package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

/**
 * The local cache is written and userInfo replaced by extras only after the server accepts the
 * change.
 */
class PersonInfoUpdateCallback implements LoginAgent.CodeListener {
	
	final PersonInfoActivity activity;
	final String appId;
	final int type;
	final String value;
	final int nextStep;
	final Bundle extras;
	
	PersonInfoUpdateCallback(PersonInfoActivity a, String appId, int type, String value, 
			Bundle extras, int nextStep) {
		activity = a;
		this.appId = appId;
		this.type = type;
		this.value = value;
		this.extras = extras;
		this.nextStep = nextStep;
	}

	/**
	 * 更新结果回调
	 */
	@Override
	public void onResult(int rcode) {
		if(rcode == 0 ) {
			/** 更新本地缓存 **/
			activity.saveUserField(appId, type, value);
			activity.userInfo = extras;
			// nextStep is echoed back with message 23 so the activity can continue from it.
			activity.sendMessage(23, nextStep);
		} else {
			activity.sendMessage(17, rcode);
		}
	}
}
