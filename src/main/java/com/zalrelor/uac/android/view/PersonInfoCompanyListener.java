/*
 * Reads the company text from the dialog's field and saves it through updateUserInfo, using field
 * code 6 and the company view as the target.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.StringUtil;

class PersonInfoCompanyListener implements DialogInterface.OnClickListener {
	
	final PersonInfoActivity activity;
	final EditText text;
	
	PersonInfoCompanyListener(PersonInfoActivity a, EditText editText) {
		activity = a;
		text = editText;
	}
	
	/**
	 * 设置公司
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
    	// Because the text is trimmed, input made only of whitespace becomes empty and is saved as
    	// an empty company, which clears the value instead of rejecting it.
    	String newCompany = text.getText().toString().trim();
    	// Works on a copy of userInfo, or on a new bundle when none is loaded yet.
    	Bundle bundleInfo = activity.userInfo == null ? new Bundle() : new Bundle(activity.userInfo);
    	if(!StringUtil.isEmpty(newCompany)) {
    		bundleInfo.putString("company", newCompany);
    	} else {
    		newCompany = "";
    		bundleInfo.putString("company", "");
    	}
    	activity.updateUserInfo(bundleInfo, R.id.uac_personal_info_company_value, newCompany, 6);
    }
}
