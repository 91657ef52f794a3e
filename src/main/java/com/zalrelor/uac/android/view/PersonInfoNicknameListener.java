/*
 * Reads the nickname from the dialog's field and saves it through updateUserInfo, using field code
 * 1 and the username value view as the target.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.StringUtil;

class PersonInfoNicknameListener implements DialogInterface.OnClickListener {
	
	final PersonInfoActivity activity;
	final EditText text;
	
	PersonInfoNicknameListener(PersonInfoActivity a, EditText editText) {
		activity = a;
		text = editText;
	}
	
	/**
	 * 设置昵称
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// After trimming, blank input is stored as an empty nickname, so this dialog can also
    	// clear the value.
    	String newNick = text.getText().toString().trim();
    	// A copy is edited, which leaves the activity's userInfo unchanged here.
    	Bundle bundleInfo = activity.userInfo == null ? new Bundle() : new Bundle(activity.userInfo);
    	if(!StringUtil.isEmpty(newNick)) {
    		bundleInfo.putString("nickname", newNick);
    	} else {
    		newNick = "";
    		bundleInfo.putString("nickname", "");
    	}
    	activity.updateUserInfo(bundleInfo, R.id.uac_personal_info_username_value, newNick, 1);
    }
}
