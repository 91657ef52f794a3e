package com.zalrelor.uac.android.api.gameassist;

import android.os.Bundle;
import android.view.View;

import com.zalrelor.uac.android.common.util.StringUtil;

class BindAccountClickListener implements View.OnClickListener {

	final GameAssistContentActivity activity;
	
	BindAccountClickListener(GameAssistContentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// An already-bound phone goes straight to checkBindPhone. Otherwise, the current view
		// is pushed and view 6 is shown.
		if (!StringUtil.isEmpty(activity.bindedPhone)) {
			activity.checkBindPhone("");
		} else {
			Bundle extra = new Bundle();
			extra.putInt("type", activity.viewType);
			activity.backStack.push(extra);
			activity.viewType = 6;
			activity.sendEmptyMsg(GameAssistContentActivity.MSG_SHOW_VIEW);
		}
	}
}
