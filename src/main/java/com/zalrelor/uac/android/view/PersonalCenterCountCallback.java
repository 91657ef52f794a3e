/*
 * Writes the score reply straight into the activity's text view, showing the score as text for
 * code 0 or "0" for any failure.
 */
package com.zalrelor.uac.android.view;

import com.zalrelor.uac.android.common.ws2.BasicWsApi;

class PersonalCenterCountCallback implements BasicWsApi.ScoreCallback {
	
	final PersonalCenterActivity activity;
	
	PersonalCenterCountCallback(PersonalCenterActivity a) {
		activity = a;
	}

	@Override
	public void onScore(int rcode, int score) {
	    if(rcode == 0) {
	    	activity.coolBeanValue.setText(score+"");
	    } else {
	    	activity.coolBeanValue.setText("0");
	    }
	}
}
