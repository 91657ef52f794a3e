/*
 * Stores downloaded user-avatar bytes on OAuth2Activity and posts MSG_USER_AVATAR. Any non-zero
 * code is dropped without a message.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.LoginAgent;

class OAuth2UserAvatarCallback implements LoginAgent.LogoListener {
	
	final OAuth2Activity activity;
	
	OAuth2UserAvatarCallback(OAuth2Activity a) {
		activity = a;
	}

	@Override
	public void onResult(int rcode, byte[] result) {
		if(rcode == 0) {
			activity.userAvatarBytes = result;
			activity.sendEmptyMessage(OAuth2Activity.MSG_USER_AVATAR);
		}
	}	
}
