/*
 * Lets a logged-in user bind a phone number in two steps: request an SMS auth code for the typed
 * number, then submit the number together with that code. Button clicks go to requestAuthCode or
 * submitBind, which check the input, turn on loading and call the web-service client with a
 * callback object. All UI changes pass through messages handled in dispatchMessage. A successful
 * code request starts a once-per-second countdown on the button and registers an SMS listener, and
 * MSG_AUTH_CODE_FILLED puts a received code into the code field.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * 提供绑定用户输入手机接口
 */
public class BindPhoneActivity extends HandlerActivity<BindPhoneActivity>
		implements View.OnClickListener {

	private EditText phoneEdit;

	private EditText authCodeEdit;

	private Button getAuthCodeButton;

	private Button okButton;

	private ImageView warningIcon;

	private WarningView bindHelper;

	private String appId;

	LoginInfo userInfo;

	/**
	 * Starts true so no countdown runs until a code request succeeds; setting it back to true
	 * makes the next MSG_COUNTDOWN tick restore the button instead of re-posting.
	 */
	boolean abortCountdown = true;

	/**
	 * Written by requestAuthCode and submitBind, so bindPhone sends whichever number was stored
	 * last.
	 */
	String phoneNumber = null;

	static final int MSG_ERROR = 17;

	private static final int MSG_COUNTDOWN = 18;

	static final int MSG_AUTH_CODE_FILLED = 19;

	private ActivityHandler mHandler;

	static String TAG = "BindPhoneActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate...");
		setContentView(R.layout.uac_bind_manage_bind_phone);
		initTitle(R.string.umgr_bind_manage_bindphone);

		phoneEdit = (EditText) findViewById(R.id.uac_bind_manage_bindphone_phonevalue);
		warningIcon = (ImageView)findViewById(R.id.uac_bind_manage_phone_warning_icon);

		authCodeEdit = (EditText) findViewById(R.id.uac_bind_manage_authcode_value);
		getAuthCodeButton = (Button) findViewById(R.id.uac_bind_manage_getauthcode_btn);
		okButton = (Button) findViewById(R.id.uac_bind_manage_ok_btn);

		getAuthCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		appId = this.getIntent().getStringExtra("appId");
		mHandler = new ActivityHandler(this);
		bindHelper = WarningView.create(this);
		userInfo = this.getConnection().getLoginInfo();
		this.setMessageHandler(mHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uac_bind_manage_getauthcode_btn:
			// Any click stops a running countdown at its next tick, which restores the button
			// label and makes it clickable again.
			abortCountdown = true;
			requestAuthCode();
			break;
		case R.id.uac_bind_manage_ok_btn:
			abortCountdown = true;
			submitBind();
			break;
		}
	}

	@Override
	public void dispatchMessage(Message msg) {
		// The base class sees every message first; only this activity's own codes are handled
		// below.
		super.dispatchMessage(msg);
		switch (msg.what) {
		case MSG_ERROR:
			// 1128: the phone number is already in use
			if (1128 == msg.arg1) {
				// Shows an inline warning anchored at the icon next to the phone field, instead of
				// the toast used for every other code.
				warningIcon.setVisibility(View.VISIBLE);
				bindHelper.showWithTextRes(warningIcon,R.string.umgr_rcode_username_used);
			} else {
				// Codes from the server and local ones such as 5005 (bad phone) and 5001 (empty
				// code) are mapped to string resources here.
				this.showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
			}
			break;
		case MSG_COUNTDOWN:
			int count = msg.arg1;
			// Example: a request posts 60, the label shows 60 and 59 is posted a second later, and
			// so on down to 1. The tick that carries 0 restores the label, so the button is locked
			// for about 60 seconds.
			if (abortCountdown || count <= 0) {
				LogUtils.info(TAG,"[abortCountdown:" + abortCountdown + "][count:" + count +"] countdown over ...");
				getAuthCodeButton.setText(getString(R.string.umgr_get_authcode));
				getAuthCodeButton.setClickable(true);
			} else {
				String tmpl = getString(R.string.umgr_countdown_format);
				String str = String.format(tmpl, count);
				getAuthCodeButton.setText(str);
				count--;
				this.sendDelayedMessage(MSG_COUNTDOWN, count, 1000);
			}
			break;
		case MSG_AUTH_CODE_FILLED:
			authCodeEdit.setText(msg.getData().getString("authCode"));
			break;
		default:
			break;
		}
	}

	private void requestAuthCode() {
		String phone = phoneEdit.getText().toString();

		// An invalid number posts error 5005 and sends no request; phoneNumber keeps its previous
		// value.
		if (!StringUtil.isValidPhone(phone)) {
			sendMessage(MSG_ERROR, 5005);
			return;
		}
		setLoading(true);
		phoneNumber = phone;
		getWsClient().bindPhoneNo(appId, userInfo.getUid(), userInfo.getRtkt(),
				phoneNumber,
				new BindPhoneAuthCodeCallback(BindPhoneActivity.this));
	}

	final void onRequestAuthCodeResult(int code) {
		if (code == 0) {
			// Must be cleared before the first tick is posted, or that tick would end the
			// countdown at once.
			abortCountdown = false;
			sendMessage(MSG_COUNTDOWN, 60);
			// Stays unclickable until the countdown finishes or a click sets abortCountdown.
			getAuthCodeButton.setClickable(false);
			this.getSmsAgent().register(
					new BindPhoneSmsCallback(BindPhoneActivity.this));
		} else {
			sendMessage(MSG_ERROR, code);
		}
	}

	private void submitBind() {
		phoneNumber = phoneEdit.getText().toString();
		String authCode = authCodeEdit.getText().toString();

		// Checks run in order: phone first (5005), then a non-empty code (5001). Only when both
		// pass is loading shown and the request sent.
		if (!this.isValidPhone(phoneNumber)) {
			sendMessage(MSG_ERROR, 5005);
			return;
		}
		if (StringUtil.isEmpty(authCode)) {
			sendMessage(MSG_ERROR, 5001);
			return;
		}
		setLoading(true);
		String uid = userInfo.getUid();
		getWsClient().bindPhoneNoWithAuthCode(appId,uid, userInfo.getRtkt(), phoneNumber,authCode,new BindPhoneVerifyCallback(BindPhoneActivity.this));
	}

	/**
	 * Package-visible and not called within this class; it binds the stored phoneNumber with the
	 * user's saved password.
	 */
	final void bindPhone() {
		String uid = userInfo.getUid();
		String pwd = userInfo.getPassword();

		// Passes an empty string in the third position, where the other bind calls pass
		// userInfo.getRtkt().
		getWsClient().bindPhoneNoWithPwd(appId,uid, "",phoneNumber, pwd, new BindPhoneResultCallback(BindPhoneActivity.this));
	}

	@Override
	protected void onDestroy() {
		// Drops the handler reference before the base class tears down.
		mHandler = null;
		super.onDestroy();
	}
}
