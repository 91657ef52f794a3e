/*
 * Forwards the user-info reply to PersonalCenterActivity. A zero code with a bundle posts
 * MSG_USER_INFO carrying that bundle. A failure code or a null bundle posts MSG_USER_INFO_ERROR
 * with the code, which is 0 in the null-bundle case.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class PersonalCenterUserInfoCallback implements LoginAgent.UserInfoListener {
	
	final PersonalCenterActivity activity;
	
	PersonalCenterUserInfoCallback(PersonalCenterActivity a) {
		activity = a;
	}
	
	/**
	 * 获取用户的基本信息：用户名，头像。
	 */
	@Override
	public void onResult(int rcode, String uid, final Bundle bundle) {
		if(rcode == 0 && bundle != null ) {
			activity.sendMessageWithData(PersonalCenterActivity.MSG_USER_INFO, bundle);
		} else {
			activity.sendMessage(PersonalCenterActivity.MSG_USER_INFO_ERROR, rcode);
		}
	}	
}
