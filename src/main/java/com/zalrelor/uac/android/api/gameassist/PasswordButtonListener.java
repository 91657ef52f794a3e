/*
 * Starts GameAssistContentActivity with ACTIVITY_TYPE 1 from the big floating window, using the
 * same credentials as the info button, or shows the not-logged-in toast when the session uid or
 * sid is null.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Intent;
import android.view.View;

import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;

class PasswordButtonListener implements View.OnClickListener {

	final FloatWindowBigView bigView;
	
	PasswordButtonListener(FloatWindowBigView bigView) {
		this.bigView = bigView;
	}
	
	@Override
	public void onClick(View v) {
		LogUtils.debug("FloatWindowBigView", "touch the View of changpassword Button...");
		if (bigView.userName == null 
				|| bigView.password == null) {
			ToastHelper.getInstance().showMessage(bigView.context, StringLoader.getInstance().getString("umgr_rcode_user_unlogined"));
		} else {
			Intent intent = new Intent(bigView.context, GameAssistContentActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		intent.putExtra("ACTIVITY_TYPE", 1);
    		// The client id is put under both "APP_ID" and "appId", so the activity finds it under
    		// either key.
    		intent.putExtra("APP_ID", bigView.clientId);
    		intent.putExtra("appId", bigView.clientId);
    		intent.putExtra("appKey", bigView.clientKey);
    		intent.putExtra("uid", bigView.userName);
    		intent.putExtra("sid", bigView.password);
    		bigView.context.startActivity(intent);
		}
		// Like the info button, this dismisses the panel whether or not the activity was started.
		bigView.touchOutsideListener.onBigWindowDismiss(null);
   	}
}
