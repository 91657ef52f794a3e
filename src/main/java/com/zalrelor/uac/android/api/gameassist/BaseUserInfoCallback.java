/*
 * Handles the reply to the base user-info request for GameAssistContentActivity and picks the view
 * to show from it. On failure it shows a toast and either changes view or closes the activity. On
 * success it copies the nickname and bound phone into the activity, then posts MSG_SHOW_VIEW to
 * redraw.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;

import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.ToastHelper;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class BaseUserInfoCallback implements LoginAgent.UserInfoListener {

	final GameAssistContentActivity activity;
	
	BaseUserInfoCallback(GameAssistContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int rcode, String uid, Bundle content) {
		// Hides the loading indicator before any branch, so it is gone whether the request failed
		// or succeeded.
		activity.setLoadingVisible(false);
		if (rcode != 0 
				|| content == null) {
			LogUtils.info(GameAssistContentActivity.TAG, 
				"get Base User Info from net error..."
					+ "uid : " + uid + "rcode : " + rcode + "content : null"
			);
			// Code 1122 is handled apart from other failures: from view 0 it switches to view 2
			// and keeps the activity open, and from any other view it closes.
			if (rcode == 1122) {
				if (activity.viewType == 0) {
					ToastHelper.getInstance().showMessage(activity.context,
						StringLoader.getInstance().getString("umgr_gameassist_tempuser_forward"));
					activity.viewType = 2;
					activity.sendEmptyMsg(GameAssistContentActivity.MSG_SHOW_VIEW);
				} else {
					ToastHelper.getInstance().showMessage(activity.context, StringLoader.getInstance().getString(
						"umgr_gameassist_tempuser_changepwd_error"));
					activity.finish();
				}
			} else {
				ToastHelper.getInstance().showMessage(activity.context, StringLoader.getInstance()
					.getString("umgr_rcode_user_unlogined"));
				activity.finish();
			}
		} else {
			LogUtils.info(GameAssistContentActivity.TAG,
				"get Base User Info from net succeed..."
					+ "content : " + content.toString());

			activity.userName = content.getString("nickname");
			if (!activity.hasPhoneBinded(content)) {
				ToastHelper.getInstance().showMessage(activity.context,
					StringLoader.getInstance().getString("umgr_gameassist_binphone_forward"));
				// With no bound phone, a nonzero view is kept and only view 0 is replaced by 2;
				// for example view 1 stays 1 and view 0 becomes 2.
				activity.viewType = activity.viewType != 0 ? activity.viewType : 2;
			} else {
				activity.bindedPhone = content.getString("phoneBinded");
			}
			activity.sendEmptyMsg(GameAssistContentActivity.MSG_SHOW_VIEW);
		}
	}
}
