/*
 * Collects a phone-number username, asks the web-service client to send a password-reset auth code
 * for it, and opens FindPwdSetPwdActivity when onResult gets rc 0. Errors travel through
 * sendMessage with MSG_ERROR and back into dispatchMessage, which turns the code into a toast
 * through RcodeMessages. This covers both the local 5000 code and any non-zero rc from onResult.
 * The username is kept in a field so that onActivityResult can add it to the result it passes
 * back, together with whatever extras the set-password screen returned. The static handler is
 * created in onCreate and cleared in onDestroy.
 */
package com.zalrelor.uac.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * @desc 用户找回密码
 */
public class FindPwdActivity extends HandlerActivity<FindPwdActivity> implements OnClickListener, OnFocusChangeListener {
	/** debug log tag */
	private static final String TAG = "FindPwdActivity";

	/** activity result request code */
	private static final int REQUEST_CODE = 100;
	/** error message */
	private static final int MSG_ERROR = 17;

	/** handler */
	private static ActivityHandler handler = null;

	/** username input edit text */
	private EditText usernameInput = null;
	/** username warning icon */
	private ImageView usernameWarningIcon = null;
	/** submit button */
	private Button submitButton = null;

	/** warning dialog manager */
	private WarningView warningHelper = null;

	/**
	 * Username captured when the auth-code request is sent. onActivityResult adds this value, not
	 * the current text of the input, to the returned intent. It stays null if no request ever got
	 * past validation.
	 */
	String username = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "on create ...");

		setContentView(R.layout.uac_findpwd);
		initTitle(R.string.umgr_title_findpwd);

		usernameInput = (EditText) findViewById(R.id.umgr_findpwd_input_username);
		usernameWarningIcon = (ImageView) findViewById(R.id.umgr_findpwd_input_username_warning_icon);
		submitButton = (Button) findViewById(R.id.umgr_findpwd_submit);

		submitButton.setOnClickListener(this);

		usernameInput.setOnFocusChangeListener(this);

		warningHelper = WarningView.create(this);

		handler = new ActivityHandler(this);
		// The new handler is kept in a static field and registered with setMessageHandler. Each
		// onCreate replaces it, and onDestroy sets the static back to null.
		setMessageHandler(handler);

		String appId = getIntent().getStringExtra("appId");
		LogUtils.info(TAG, "[appId:" + appId + "] on create done ...");

	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MSG_ERROR:
			// arg1 holds the result code, for example 5000 for a malformed username. It is mapped
			// to a string resource for the toast, and super still runs for every message.
			showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
			break;
		}
		super.dispatchMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umgr_findpwd_submit:
			requestAuthCode();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.umgr_findpwd_input_username:
			// Gaining focus hides the icon and dismisses any open warning. Losing focus validates
			// the text and shows the warning anchored to the icon only when it is not a valid
			// phone number, so valid input leaves the icon hidden.
			if (usernameInput.hasFocus()) {
				usernameWarningIcon.setVisibility(View.INVISIBLE);
				warningHelper.dismiss();
			} else {
				String username = usernameInput.getText().toString();
				if (!isValidPhone(username)) {
					usernameWarningIcon.setVisibility(View.VISIBLE);
					warningHelper.showWithTextRes(usernameWarningIcon, R.string.umgr_error_illigel_username);
				}
			}
			break;
		}
	}

	private void requestAuthCode() {
		String username = usernameInput.getText().toString();
		// Validation fails fast without touching the network. Only a valid phone number turns on
		// loading and reaches the web-service call.
		if (!isValidPhone(username)) {
			// invalid username
			sendMessage(MSG_ERROR, 5000);
		} else {
			setLoading(true);
			// Saved before the request, so the field matches the name sent to the server.
			this.username = username;
			getWsClient().requestFindPwdAuthCode(this.username, new FindPwdAuthCodeCallback(this));
		}
	}

	/**
	 * rc 0 means success, and username is passed on to the set-password screen. Any other rc is
	 * shown as a toast.
	 */
	void onResult(int rc, String username) {
		if (rc == 0) {
			startSetPwdActivity(username);
		} else {
			sendMessage(MSG_ERROR, rc);
		}
	}

	private void startSetPwdActivity(String username) {
		String appId = getIntent().getStringExtra("appId");
		try {
			Intent intent = new Intent(this, FindPwdSetPwdActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("appId", appId);
			startActivityForResult(intent, REQUEST_CODE);
		} catch (Exception e) {
			LogUtils.error(TAG, "[username:" + username + "][appId:" + appId + "][requestCode:" + REQUEST_CODE
					+ "] start register complete activity failed(Exception)", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.info(TAG, "[requestCode:" + requestCode + "][resultCode:" + resultCode + "[data:" + data
				+ "] on activity result ...");
		// Only results for REQUEST_CODE are handled, and of those only RESULT_OK or 110 finish
		// this screen. A back press on the set-password screen yields RESULT_CANCELED and leaves
		// this screen open for another try.
		if (REQUEST_CODE == requestCode) {
			// 110: switch to login
			if (RESULT_OK == resultCode || 110 == resultCode) {
				if (data != null) {
					// Extras returned by the next screen, such as the password, are merged into
					// this screen's own launching intent. The username is then added, and the
					// whole intent becomes this screen's result with the same code.
					getIntent().putExtras(data);
				}
				getIntent().putExtra("username", username);
				finishWithIntent(resultCode, getIntent());
			}
		} else {
			LogUtils.warn(TAG, "[requestCode:" + requestCode + "] request code dismatch(" + REQUEST_CODE + ")");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops the static handler so it no longer points at this finished activity.
		handler = null;
		super.onDestroy();
	}
}
