/*
 * Stores downloaded photo bytes on PersonInfoActivity and posts MSG_APPLY_PHOTO for code 0. Any
 * other code leaves photoBytes as it was and posts nothing.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class PersonInfoBytesCallback implements LoginAgent.LogoListener {
	
	final PersonInfoActivity activity;
	
	PersonInfoBytesCallback(PersonInfoActivity a) {
		activity = a;
	}

	@Override
	public void onResult(int rcode, byte[] result) {
		if(rcode == 0 ) {
			activity.photoBytes = result;
			activity.sendEmptyMessage(PersonInfoActivity.MSG_APPLY_PHOTO);
		}
	}
}
