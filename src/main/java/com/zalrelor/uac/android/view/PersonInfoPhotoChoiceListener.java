/*
 * Routes a choice from the photo-source list. Index 0 starts camera capture, and any other index
 * opens the gallery picker.
 */
package com.zalrelor.uac.android.view;

import android.content.DialogInterface;

class PersonInfoPhotoChoiceListener implements DialogInterface.OnClickListener {
	
	final PersonInfoActivity activity;
	
	PersonInfoPhotoChoiceListener(PersonInfoActivity a) {
		activity = a;
	}
	
	/**
	 * 选择使用照相机，或者图片
	 */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0) {
        	activity.captureImage();
        } else {
        	activity.pickImageFromGallery();
        }
    }
}
