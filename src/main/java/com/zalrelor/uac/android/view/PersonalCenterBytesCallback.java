/*
 * Stores downloaded photo bytes on PersonalCenterActivity and posts MSG_HEAD_DOWNLOAD for code 0.
 * A failure posts nothing and leaves photoBytes unchanged.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class PersonalCenterBytesCallback implements LoginAgent.LogoListener {
	
	final PersonalCenterActivity activity;
	
	PersonalCenterBytesCallback(PersonalCenterActivity a) {
		activity = a;
	}
	
	/**
	 * 获取用户的头像数据，根据返回数据设置头像。
	 */
	@Override
	public void onResult(int rcode, byte[] result) {
		if(rcode == 0 ) {
			activity.photoBytes = result;
			activity.sendEmptyMessage(PersonalCenterActivity.MSG_HEAD_DOWNLOAD);
		}
	}
}
