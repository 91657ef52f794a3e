/*
 * Confirmation screen that shows the "username" from its intent and asks whether to keep that
 * account. "Use current" finishes with RESULT_OK and "switch user" finishes with 112.
 * SSOStubActivity launches it under requestCodeUserInfo and treats RESULT_OK as "fetch a token for
 * this account" and 112 as "open the login screen again".
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

public class SwitchUserActivity extends HandlerActivity<RegisterActivity>
		implements View.OnClickListener {
	// TAGS
	private static final String logTag = "SwitchUserActivity";

	// components
	private Button useCurrentButton = null;
	private Button switchUserButton = null;
	private TextView usernameText = null;

	// LIFECYCLE
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(logTag, "on create ...");

		// UI
		setContentView(R.layout.uac_switch_user);
		initTitle(R.string.umgr_title_switch_user);

		// components
		usernameText = (TextView) findViewById(R.id.umgr_switch_username);
		useCurrentButton = (Button) findViewById(R.id.umgr_switch_use_current);
		switchUserButton = (Button) findViewById(R.id.umgr_switch_switch_user);

		// listeners
		useCurrentButton.setOnClickListener(this);
		switchUserButton.setOnClickListener(this);

		String username = getIntent().getStringExtra("username");
		// The username is shown exactly as passed; a missing extra leaves the text empty.
		usernameText.setText(username);

		LogUtils.info(logTag, "[username:" + username + "] on create done ...");
	}

	// UI HANDLERS
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umgr_switch_use_current: {
			finishWithCode(Activity.RESULT_OK);
			break;
		}
		case R.id.umgr_switch_switch_user: {
			// 112 is the code that SSOStubActivity checks for to restart login with the stored
			// credentials.
			finishWithCode(112);
			break;
		}
		default:
			break;
		}
	}
}
