/*
 * Last screen of password recovery: it shows a message built from the username extra and ends with
 * one of two result codes, which FindPwdSetPwdActivity and FindPwdActivity pass back up the chain.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * @desc 用户找回密码完成页面
 */
public class FindPwdCompleteActivity extends HandlerActivity<RegisterActivity> implements OnClickListener {
	/** debug log tag */
	private static final String TAG = "FindPwdCompleteActivity";

	/** login button */
	private Button loginButton = null;
	/** complete button */
	private Button completeButton = null;

	/** find password complete message */
	private TextView messageView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "on create ...");

		setContentView(R.layout.uac_findpwd_complete);
		initTitle(R.string.umgr_title_findpwd);

		messageView = (TextView) findViewById(R.id.umgr_findpwd_complete);
		loginButton = (Button) findViewById(R.id.umgr_findpwd_btn_login);
		completeButton = (Button) findViewById(R.id.umgr_findpwd_btn_complete);

		loginButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		// The username comes from the extra that FindPwdSetPwdActivity put on the intent, and it
		// fills the umgr_findpwd_complete_format string.
		String username = getIntent().getStringExtra("username");
		String message = String.format(getString(R.string.umgr_findpwd_complete_format), username);
		messageView.setText(message);
		LogUtils.info(TAG, "[username:" + username + "] on create done ...");
	}

	@Override
	public void onClick(View v) {
		// The login button returns 110 and the complete button returns RESULT_OK. These are the
		// only codes the earlier screens forward, so either button closes the whole recovery
		// chain, while a back press does not.
		switch (v.getId()) {
		case R.id.umgr_findpwd_btn_login:
			// 110: switch to login
			finishWithCode(110);
			break;
		case R.id.umgr_findpwd_btn_complete:
			finishWithCode(RESULT_OK);
			break;
		}
	}
}
