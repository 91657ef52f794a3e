/*
 * Applies a picked birthday to PersonInfoActivity unless a back press has set the pending flag,
 * and clears that flag in either case.
 */
package com.zalrelor.uac.android.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.DatePicker;

import com.zalrelor.uac.android.R;

class PersonInfoBirthdayListener implements DatePickerDialog.OnDateSetListener {
    
    final PersonInfoActivity activity;
	
	PersonInfoBirthdayListener(PersonInfoActivity a) {
		activity = a;
	}
	
	/**
	 * 设置生日
	 */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	if(!activity.pendingChange) {
    		activity.birthYear = year;
            // DatePicker months start at 0, so index 2 is stored as 3. The date string has no zero
            // padding, so a month or day under 10 is written as one digit.
            activity.birthMonth = monthOfYear % 12 + 1;
            activity.birthDay = dayOfMonth;
            String date = activity.birthYear + "-" + activity.birthMonth + "-" + activity.birthDay;
            // The edit is made on a copy, so the activity's own userInfo is not changed here.
            Bundle bundleInfo = activity.userInfo == null ? new Bundle() : new Bundle(activity.userInfo);
            bundleInfo.putString("birthday", date);
            activity.updateUserInfo(bundleInfo, R.id.uac_personal_info_birthday_value, date, 4);
    	}
    	activity.pendingChange = false;
    }
}
