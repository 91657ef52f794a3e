/*
 * Takes the auth code sent for FindPwdActivity's username plus a new password entered twice,
 * validates them, and asks the web-service client to reset the password for the username in the
 * launching intent. Field-level warnings appear when a field loses focus. The full check runs on
 * the next-step click and reports the first failing rule as a toast through MSG_ERROR and
 * dispatchMessage. A zero rc in onResult opens FindPwdCompleteActivity, and its RESULT_OK or 110
 * result is forwarded to FindPwdActivity together with the saved password. The show-password
 * checkbox switches both password fields between masked and plain text.
 */
package com.zalrelor.uac.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * @desc 用户验证授权码设置新密码
 */
public class FindPwdSetPwdActivity extends HandlerActivity<FindPwdSetPwdActivity> implements OnClickListener,
		OnFocusChangeListener, OnCheckedChangeListener {
	/** debug log tag */
	private static final String TAG = "FindPwdSetPwdActivity";

	/** activity result request code */
	private static final int REQUEST_CODE = 100;
	/** error message */
	private static final int MSG_ERROR = 17;

	/** handler */
	private static ActivityHandler handler = null;

	/** authcode input edit text */
	private EditText authcodeInput = null;
	/** authcode warning icon view */
	private ImageView authcodeWarningIcon = null;
	/** password input edit text */
	private EditText passwordInput = null;
	/** password warning icon view */
	private ImageView passwordWarningIcon = null;
	/** confirm password input edit text */
	private EditText confirmPasswordInput = null;
	/** confirm password warning icon view */
	private ImageView confirmPasswordWarningIcon = null;

	/** warning dialog manager */
	private WarningView warningHelper = null;

	/** show password switch */
	private CheckBox showPasswordCheckBox = null;
	/** next step button */
	private Button nextButton = null;

	/** password refer */
	private String password = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "on create ...");

		setContentView(R.layout.uac_findpwd_setpwd);
		initTitle(R.string.umgr_title_findpwd);

		authcodeInput = (EditText) findViewById(R.id.umgr_findpwd_setpwd_authcode);
		authcodeWarningIcon = (ImageView) findViewById(R.id.umgr_findpwd_setpwd_authcode_warning_icon);
		passwordInput = (EditText) findViewById(R.id.umgr_findpwd_setpwd_input_password);
		passwordWarningIcon = (ImageView) findViewById(R.id.umgr_findpwd_setpwd_input_password_warning_icon);
		confirmPasswordInput = (EditText) findViewById(R.id.umgr_findpwd_setpwd_confirm_password);
		confirmPasswordWarningIcon = (ImageView) findViewById(R.id.umgr_findpwd_setpwd_confirm_password_warning_icon);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.umgr_findpwd_setpwd_show_password);
		nextButton = (Button) findViewById(R.id.umgr_findpwd_setpwd_step_nextstep);

		nextButton.setOnClickListener(this);
		showPasswordCheckBox.setOnCheckedChangeListener(this);

		authcodeInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		confirmPasswordInput.setOnFocusChangeListener(this);

		warningHelper = WarningView.create(this);

		handler = new ActivityHandler(this);
		setMessageHandler(handler);

		String appId = getIntent().getStringExtra("appId");
		LogUtils.info(TAG, "[appId:" + appId + "][username:" + getIntent().getStringExtra("username")
				+ "] on create done ...");
	}

	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MSG_ERROR:
			// Shows the code in arg1 as a long toast, whether it is a local code (5001 to 5003) or
			// an rc from the server.
			showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
			break;
		}
		super.dispatchMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umgr_findpwd_setpwd_step_nextstep:
			resetPassword();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.umgr_findpwd_setpwd_show_password:
			// HideReturnsTransformationMethod shows the characters as typed, and
			// PasswordTransformationMethod masks them. Both fields always switch together, and
			// postInvalidate asks for a redraw so the change shows at once.
			if (showPasswordCheckBox.isChecked()) {
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			passwordInput.postInvalidate();
			confirmPasswordInput.postInvalidate();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.umgr_findpwd_setpwd_authcode:
			// Unlike in FindPwdActivity, gaining focus here hides only the icon and does not
			// dismiss the warning view.
			if (authcodeInput.hasFocus()) {
				authcodeWarningIcon.setVisibility(View.INVISIBLE);
			} else {
				String authcode = authcodeInput.getText().toString();
				// The auth code is checked only when the field loses focus. An invalid code shows
				// the icon and the warning, while a valid one leaves the icon as it was.
				if (!isValidCode(authcode)) {
					authcodeWarningIcon.setVisibility(View.VISIBLE);
					warningHelper.showWithTextRes(authcodeWarningIcon, R.string.umgr_error_illigel_authcode);
				}
			}
			break;
		case R.id.umgr_findpwd_setpwd_input_password:
			if (passwordInput.hasFocus()) {
				passwordWarningIcon.setVisibility(View.INVISIBLE);
			} else {
				String password = passwordInput.getText().toString();
				// Leaving the password field runs the same isValidPassword rule that resetPassword
				// applies later with code 5002.
				if (!isValidPassword(password)) {
					passwordWarningIcon.setVisibility(View.VISIBLE);
					warningHelper.showWithTextRes(passwordWarningIcon, R.string.umgr_error_illigel_pwd);
				}
			}
			break;
		case R.id.umgr_findpwd_setpwd_confirm_password:
			if (confirmPasswordInput.hasFocus()) {
				confirmPasswordWarningIcon.setVisibility(View.INVISIBLE);
			} else {
				// Only equality with the password field is checked here. Two equal but invalid
				// passwords pass this check and are caught by the password field's own check.
				String password = passwordInput.getText().toString();
				String confirmPassword = confirmPasswordInput.getText().toString();
				if (!StringUtil.isEqual(password, confirmPassword)) {
					confirmPasswordWarningIcon.setVisibility(View.VISIBLE);
					warningHelper.showWithTextRes(confirmPasswordWarningIcon, R.string.umgr_error_illigel_confirm_pwd);
				}
			}
			break;
		}
	}

	private void resetPassword() {
		String password = passwordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		String authcode = authcodeInput.getText().toString();
		// Checks run in a fixed order and only the first failure is reported. With an invalid auth
		// code and two different passwords, the user sees only 5001 until the code is fixed, and
		// then 5003.
		if (!isValidCode(authcode)) {
			// invalid authcode
			sendMessage(MSG_ERROR, 5001);
		} else if (!isValidPassword(password)) {
			// invalid password
			sendMessage(MSG_ERROR, 5002);
		} else if (!StringUtil.isEqual(password, confirmPassword)) {
			// passwords do not match
			sendMessage(MSG_ERROR, 5003);
		} else {
			setLoading(true);
			// Kept so that onActivityResult can return the new password once the complete screen
			// finishes.
			this.password = password;
			// Set by FindPwdActivity to the name the auth code was requested for.
			String username = getIntent().getStringExtra("username");
			getWsClient().resetPwd(username, this.password, authcode, new ResetPwdCallback(this));
		}
	}

	void onResult(int rc) {
		// The username is read from the intent again rather than from a field, so it is the same
		// value that was sent with resetPwd.
		String username = getIntent().getStringExtra("username");
		if (rc == 0) {
			startCompleteActivity(username);
		} else {
			sendMessage(MSG_ERROR, rc);
		}
	}

	private void startCompleteActivity(String username) {
		try {
			Intent intent = new Intent(this, FindPwdCompleteActivity.class);
			intent.putExtra("username", username);
			// Request code 100 matches the check in onActivityResult. FindPwdActivity uses the
			// same number for this screen, which does not clash because each activity receives
			// only the results of the activities it started.
			startActivityForResult(intent, REQUEST_CODE);
		} catch (Exception e) {
			LogUtils.error(TAG, "[username:" + username + "[requestCode:" + REQUEST_CODE
					+ "] start findpwd complete activity failed(Exception)", e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.info(TAG, "[requestCode:" + requestCode + "][resultCode:" + resultCode + "[data:" + data
				+ "] on activity result ...");
		if (REQUEST_CODE == requestCode) {
			// 110: switch to login
			if (RESULT_OK == resultCode || 110 == resultCode) {
				if (data != null) {
					// Merges the returned extras into the intent this screen was started with,
					// which already holds username and appId from FindPwdActivity. It then adds
					// the password, so FindPwdActivity receives all of them.
					getIntent().putExtras(data);
				}
				getIntent().putExtra("password", password);
				finishWithIntent(resultCode, getIntent());
			}
		} else {
			LogUtils.warn(TAG, "[requestCode:" + requestCode + "] request code dismatch(" + REQUEST_CODE + ")");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops the static handler set in onCreate before the activity is torn down.
		handler = null;
		super.onDestroy();
	}
}
