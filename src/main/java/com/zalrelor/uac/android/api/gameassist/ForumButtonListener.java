/*
 * Opens the forum page in AssistActivity from the big floating window, then asks the listener to
 * close the panel.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Intent;
import android.view.View;

import com.zalrelor.uac.android.api.comm.AssistActivity;
import com.zalrelor.uac.android.common.util.LogUtils;

class ForumButtonListener implements View.OnClickListener {

	final FloatWindowBigView bigView;
	
	ForumButtonListener(FloatWindowBigView bigView) {
		this.bigView = bigView;
	}
	
	@Override
	public void onClick(View v) {
		LogUtils.debug("FloatWindowBigView", "touch the View of forum Button...");
		Intent intent = new Intent(bigView.context, AssistActivity.class);
		// Request code 115 is passed as an extra so AssistActivity can tell which page was asked
		// for.
		intent.putExtra("requestCode", 115);
		String urlFormat = "http://openapi.service.example/oauth2/gamebbs?appid=%s&uid=%s";
		// The query is filled with the client id and userName, which SessionCallback sets to the
		// session uid; if no session has arrived yet, String.format writes null.
		String url = String.format(urlFormat, bigView.clientId, bigView.userName);
		intent.putExtra("url", url);
		// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on a context that may
		// not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		bigView.context.startActivity(intent);
		bigView.touchOutsideListener.onBigWindowDismiss(null);
	}
}
