/*
 * Binding screen started with appId, thirdId and appName extras. The user enters an existing
 * phone-number account and password, which are validated and then checked on the server through
 * checkUserBinded. bindAccount logs in to the appId with that account, and bindThirdAccount links
 * an openId with the thirdId; each hands its result to its own callback class. Errors are written
 * into the inline error view rather than shown as toasts, and skipping ends the screen with
 * RESULT_CANCELED.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * @desc 账号绑定页面
 */
public class ForwardActivity extends HandlerActivity<ForwardActivity> implements OnClickListener {
	/** debug log tag */
	private static final String TAG = "ForwardActivity";

	/** error message */
	static final int MSG_ERROR = 17;
	/** user present message */
	static final int MSG_USER_PRESENT = 18;

	/** handle */
	private static ActivityHandler handler = null;

	/** prompt view */
	private TextView promptView = null;
	/** account input */
	private AutoCompleteTextView accountInput = null;
	/** password input */
	private EditText passwordInput = null;
	/** bind button */
	private Button bindButton = null;
	/** skip button */
	private Button skipButton = null;
	/** error prompt message */
	private TextView errorView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "on create ...");

		setContentView(R.layout.uac_forward);
		initTitle(R.string.umgr_title_bind);

		promptView = (TextView) findViewById(R.id.uac_bind_prompt_input_account);
		accountInput = (AutoCompleteTextView) findViewById(R.id.uac_bind_username);
		passwordInput = (EditText) findViewById(R.id.uac_bind_password);
		errorView = (TextView) findViewById(R.id.uac_bind_error_prompt);
		bindButton = (Button) findViewById(R.id.umgr_bind);
		skipButton = (Button) findViewById(R.id.umgr_bind_skip);

		accountInput.setAdapter(new SuggestAdapter(this, R.layout.uac_suggest, true));

		bindButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);

		handler = new ActivityHandler(this);
		setMessageHandler(handler);

		String appId = getIntent().getStringExtra("appId");
		String thirdId = getIntent().getStringExtra("thirdId");
		String appName = getIntent().getStringExtra("appName");
		// appName fills the prompt. When it is empty, the prompt keeps its layout text and only a
		// warning is logged.
		setPrompt(appName);

		LogUtils.info(TAG, "[appId:" + appId + "][thirdId:" + thirdId + "][appName:" + appName + "] on create done ...");
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MSG_ERROR:
			// Inline error: the code in arg1 is mapped through RcodeMessages, for example 5000 for
			// an invalid phone-number username.
			errorView.setText(RcodeMessages.getStringResId(msg.arg1));
			break;
		case MSG_USER_PRESENT:
			// When appName is empty, the unformatted resource string is shown instead of a
			// formatted one.
			String appName = getIntent().getStringExtra("appName");
			if (!StringUtil.isEmpty(appName)) {
				String msgText = String.format(getString(R.string.umgr_user_present_in_bbs), appName);
				errorView.setText(msgText);
			} else {
				errorView.setText(R.string.umgr_user_present_in_bbs);
			}
		}
		super.dispatchMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umgr_bind:
			checkBinding();
			break;
		case R.id.umgr_bind_skip:
			finishWithCode(RESULT_CANCELED);
			break;
		}
	}

	private void setPrompt(String appName) {
		if (!StringUtil.isEmpty(appName)) {
			String prompt = String.format(getString(R.string.umgr_please_forward_format), appName);
			promptView.setText(prompt);
		} else {
			LogUtils.warn(TAG, "app name is empty while set prompt");
		}
	}

	private void checkBinding() {
		String username = accountInput.getText().toString();
		String password = passwordInput.getText().toString();
		// The phone format is checked before the password, so only one error shows at a time.
		if (!isValidPhone(username)) {
			// invalid username
			sendMessage(MSG_ERROR, 5000);
		} else if (!isValidPassword(password)) {
			// invalid password
			sendMessage(MSG_ERROR, 5002);
		} else {
			setLoading(true);
			// The username and password go to the callback along with the binding check, and the
			// inputs are not read again here.
			getWsClient().checkUserBinded(username, new ForwardCheckBindCallback(this, username, password));
		}
	}

	void bindAccount(String username, String password) {
		String appId = getIntent().getStringExtra("appId");
		// appId comes from the launching intent, and the login result is handled by
		// ForwardLoginCallback.
		getWsClient().login(username, password, appId, new ForwardLoginCallback(this));
	}

	final void bindThirdAccount(String openId) {
		// Both ids come from the launching intent, and openId is also handed to the callback.
		String appId = getIntent().getStringExtra("appId");
		String thirdId = getIntent().getStringExtra("thirdId");
		getWsClient().bindThird(appId, openId, thirdId, new ForwardBindThirdCallback(this, openId));
	}

	@Override
	protected void onDestroy() {
		// Drops the static handler so it no longer refers to this finished activity.
		handler = null;
		super.onDestroy();
	}
}
