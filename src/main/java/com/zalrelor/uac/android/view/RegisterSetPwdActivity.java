/*
 * Final step of registration, where the user sets a password. It checks the password and its
 * confirmation when either field loses focus and again on submit. It then calls the web client's
 * register with the appId, username and authCode taken from the launching intent. If the result
 * code is 0, RegisterCompleteActivity is opened. When that screen returns RESULT_OK, 110 or 111,
 * this activity finishes and passes the returned extras plus the submitted password back to its
 * caller. Any other register result code is posted as a message and shown as a toast.
 */
package com.zalrelor.uac.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RegisterSetPwdActivity extends HandlerActivity<RegisterActivity> implements
		View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
	// TAGS
	private static final String logTag = "RegisterSetPwdActivity";

	// common
	private static final int requestCodeSetPwd = 100;
	/**
	 * Message code whose arg is a result code; dispatchMessage maps it through RcodeMessages to a
	 * string and shows it as a long toast.
	 */
	private static final int msgWhatSetPassword = 17;

	// components
	private Button registerButton = null;
	private EditText passwordEdit = null;
	/**
	 * Shown only after the password field loses focus with a value isValidPassword rejects, and
	 * hidden again as soon as that field regains focus.
	 */
	private ImageView passwordWarningIcon = null;
	private EditText confirmPasswordEdit = null;
	private ImageView confirmWarningIcon = null;
	private CheckBox showPasswordCheck = null;
	/**
	 * Pops up the warning text next to a warning icon, with a horizontal offset of -200.
	 */
	private WarningView tipManager = null;
	private TextView agreementText = null;
	private TextView privacyText = null;
	/**
	 * Holds the password from the last submit that passed both checks; onActivityResult copies it
	 * into the result intent.
	 */
	private String password = null;

	// dialog
	AlertDialog.Builder builder;

	// handler
	private static ActivityHandler handler = null;

	// LIFECYCLE
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(logTag, "on create ...");

		// UI
		setContentView(R.layout.uac_register_setpwd);
		initTitle(R.string.umgr_title_register);

		// components
		registerButton = (Button) findViewById(R.id.umgr_register_setpwd_register);

		passwordEdit = (EditText) findViewById(R.id.umgr_input_password);
		passwordWarningIcon = (ImageView) findViewById(R.id.umgr_input_password_warning_icon);
		confirmPasswordEdit = (EditText) findViewById(R.id.umgr_confirm_password);
		confirmWarningIcon = (ImageView) findViewById(R.id.umgr_confirm_password_warning_icon);
		showPasswordCheck = (CheckBox) findViewById(R.id.umgr_register_setpwd_show_password);

		agreementText = (TextView) findViewById(R.id.umgr_agree_clause_2_agreement);
		privacyText = (TextView) findViewById(R.id.umgr_agree_clause_2_privacy);

		// listeners
		registerButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		privacyText.setOnClickListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		showPasswordCheck.setOnCheckedChangeListener(this);

		// tips
		tipManager = WarningView.create(this);

		// handler
		this.handler = new ActivityHandler(this);
		// The handler must be registered before any sendMessage call, so that submit errors reach
		// dispatchMessage.
		setMessageHandler(handler);

		LogUtils.info(logTag, "[appId:" + getIntent().getStringExtra("appId")
				+ "][username:" + getIntent().getStringExtra("username")
				+ "][authCode:" + getIntent().getStringExtra("authCode")
				+ "] on create done ...");
	}

	// UI HANDLERS
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		// arg1 carries a code such as 5002, 5003 or a nonzero register rcode, and it is turned
		// into a string resource for the toast.
		case msgWhatSetPassword: {
			showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
			break;
		}
		default:
			break;
		}

		// Every message, including the ones handled here, is passed on to the superclass as well.
		super.dispatchMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The register button is the only path to the web service; the two clause links just open
		// ClauseActivity with a title resource.
		case R.id.umgr_register_setpwd_register: {
			submitRegister();
			break;
		}
		case R.id.umgr_agree_clause_2_agreement: {
			Intent intent = new Intent(this, ClauseActivity.class);
			intent.putExtra("clauseTitleId", R.string.umgr_title_agreement);
			startActivity(intent);
			break;
		}
		case R.id.umgr_agree_clause_2_privacy: {
			Intent intent = new Intent(this, ClauseActivity.class);
			intent.putExtra("clauseTitleId", R.string.umgr_title_privacy);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.umgr_register_setpwd_show_password: {
			// Checked switches both fields to HideReturnsTransformationMethod so the text shows in
			// plain form; unchecked masks both again. The two fields are always kept in the same
			// mode.
			if (showPasswordCheck.isChecked()) {
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				confirmPasswordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				confirmPasswordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}

			// Changing the transformation method is followed by a redraw request, so the new
			// masking shows at once.
			passwordEdit.postInvalidate();
			confirmPasswordEdit.postInvalidate();

			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.umgr_input_password: {
			// Gaining focus only hides the icon. Losing focus with a valid password leaves it
			// hidden, so the icon reflects the last check.
			if (passwordEdit.hasFocus()) {
				passwordWarningIcon.setVisibility(View.INVISIBLE);
			} else {
				String password = passwordEdit.getText().toString();
				if (!isValidPassword(password)) {
					passwordWarningIcon.setVisibility(View.VISIBLE);
					tipManager.showAtOffset(passwordWarningIcon, -200,
							R.string.umgr_error_illigel_pwd);
				}
			}
			break;
		}
		case R.id.umgr_confirm_password: {
			if (confirmPasswordEdit.hasFocus()) {
				confirmWarningIcon.setVisibility(View.INVISIBLE);
			} else {
				String password = passwordEdit.getText().toString();
				String passwordConfirm = confirmPasswordEdit
						.getText().toString();
				// The confirmation is compared with the current password field on each blur, so it
				// is not checked against the rules on its own.
				if (!StringUtil.isEqual(password, passwordConfirm)) {
					confirmWarningIcon.setVisibility(View.VISIBLE);
					tipManager.showAtOffset(confirmWarningIcon, -200,
							R.string.umgr_error_illigel_confirm_pwd);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	// UI AGENTS
	private void submitRegister() {
		String password = passwordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText()
				.toString();

		// Validity is tested before equality. For example, a password that fails isValidPassword
		// gives 5002 even when the confirmation matches, and a valid password with a different
		// confirmation gives 5003.
		if (!isValidPassword(password)) {
			sendMessage(msgWhatSetPassword, 5002);
		} else if (!StringUtil.isEqual(password, confirmPassword)) {
			sendMessage(msgWhatSetPassword, 5003);
		} else {
			// Loading is switched on before the asynchronous register call, and the password is
			// stored here for onActivityResult.
			setLoading(true);
			this.password = password;

			// WebServices Service(WS) agents
			String authCode = getIntent().getStringExtra("authCode");
			String appId = getIntent().getStringExtra("appId");
			String username = getIntent().getStringExtra("username");

			getWsClient().register(appId, username, password, authCode,
					new RegisterSetPwdCallback(this));
		}
	}

	/**
	 * Result path for registration: rcode 0 opens the completion screen with the username, and any
	 * other rcode becomes a toast through msgWhatSetPassword.
	 */
	void handleRegisterResult(int rcode, String username) {
		if (0 == rcode) {
			startActivityForResult(new Intent(this, RegisterCompleteActivity.class).putExtra("username", username),
					requestCodeSetPwd);
		} else {
			sendMessage(msgWhatSetPassword, rcode);
		}
	}

	private void showRegisteredDialog(String username) {
		try {
			// The themed two-argument Builder constructor is tried first. If it throws
			// NoSuchMethodError, the plain constructor is used instead.
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		} catch (NoSuchMethodError e) {
			builder = new AlertDialog.Builder(this);
		}

		// setCancelable(false) means the dialog can only be left through one of its two buttons.
		builder.setTitle(R.string.umgr_registered_to_login)
				.setMessage(buildRegisteredMessage(username))
				.setPositiveButton(R.string.umgr_login_directly,
						new RegisterSetPwdLoginListener(this))
				.setNegativeButton(R.string.umgr_registe_by_other,
						new RegisterSetPwdOtherLoginListener(this))
				.setCancelable(false);

		builder.show();
	}

	private CharSequence buildRegisteredMessage(String username) {
		// The prefix comes from the kind of username. For example, a phone number gives the
		// phone-number label, a space and the number. A name that is neither a phone number nor an
		// email gives just " name", with a leading space.
		String account = StringUtil.isPhone(username) ? getString(R.string.umgr_phonenumber)
				: StringUtil.isEmail(username) ? getString(R.string.umgr_email)
						: "";
		account += " " + username;
		return getString(R.string.umgr_registered_to_login_format, account);
	}

	// ACTIVITY EVENTS
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		LogUtils.info(logTag, "[requestCode:" + requestCode + "][resultCode:"
				+ resultCode + "[data:" + data + "] on activity result ...");

		// Only the completion screen's result is acted on. RESULT_OK, 110 and 111 all finish this
		// activity with that same result code. Any other code leaves it open.
		if (requestCodeSetPwd == requestCode) {
			if (Activity.RESULT_OK == resultCode
					|| 110 == resultCode
					|| 111 == resultCode) {
				if (null != data) {
					// Extras from the completion screen are merged into this activity's own launch
					// intent, so the caller receives the original appId, username and authCode as
					// well as the new data.
					getIntent().putExtras(data);
				}

				getIntent().putExtra("password", password);
				finishWithIntent(resultCode, getIntent());
			}
		} else {
			LogUtils.warn(logTag, "[requestCode:" + requestCode
					+ "] request code dismatch(" + requestCodeSetPwd + ")");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// OTHERS
	@Override
	protected void onDestroy() {
		// The handler field is static, so it is cleared when the activity is destroyed.
		this.handler = null;
		super.onDestroy();
	}
}
