/*
 * Maps the photo-source choice for PersonalCenterActivity: index 0 calls capturePhoto, and any
 * other index calls pickImage.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class PersonalCenterChoiceListener implements DialogInterface.OnClickListener {
	
	final PersonalCenterActivity activity;
	
	PersonalCenterChoiceListener(PersonalCenterActivity a) {
		activity = a;
	}
	
	/**
	 * 选择使用照相机，或者图片。
	 */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0) {
        	activity.capturePhoto();
        } else {
        	activity.pickImage();
        }
    }
}
