/*
 * Completes a user-info update for PersonInfoActivity using the values captured at creation. On
 * code 0 it saves the field through saveUserField, replaces userInfo with the edited bundle and
 * posts MSG_MODIFY_SUCCESS with the view id. Any other code posts MSG_INFO_ERROR with the code.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class PersonInfoUpdateCallback implements LoginAgent.CodeListener {
	
	final PersonInfoActivity activity;
	final String uid;
	final int field;
	final String value;
	final int viewId;
	final Bundle extras;
	
	/**
	 * The parameter order differs from the field order, because extras comes before viewId.
	 */
	PersonInfoUpdateCallback(PersonInfoActivity a, String uid, int field, String value, 
			Bundle extras, int viewId) {
		activity = a;
		this.uid = uid;
		this.field = field;
		this.value = value;
		this.extras = extras;
		this.viewId = viewId;
	}

	/**
	 * 更新结果回调
	 */
	@Override
	public void onResult(int rcode) {
		if(rcode == 0 ) {
			/** 更新本地缓存 **/
			activity.saveUserField(uid, field, value);
			activity.userInfo = extras;
			// viewId is echoed back with message 23 so the activity can refresh that field.
			activity.sendMessage(PersonInfoActivity.MSG_MODIFY_SUCCESS, viewId);
		} else {
			activity.sendMessage(PersonInfoActivity.MSG_INFO_ERROR, rcode);
		}
	}
}
