/*
 * Binds a phone number to an account in three network steps. It requests an SMS code for the typed
 * number, validates the code, then binds the number using the appId, uid and password from the
 * launch intent. Each call goes through getWsClient with a callback object that leads back to
 * onAuthCodeRequested, onBindResult or onBindAccountResult. UI changes travel as messages to
 * dispatchMessage: bind errors, a filled-in code, and a one-second countdown that keeps the code
 * button disabled. The aborted flag, shared by the click handlers and the countdown, stops the
 * countdown at its next tick.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

public class BindActivity extends HandlerActivity<BindActivity> implements View.OnClickListener,
        View.OnFocusChangeListener {

    private static final String TAG = "BindActivity";

    private static final int MSG_BIND_ERROR = 17;
    static final int MSG_AUTHCODE_FILLED = 18;
    private static final int MSG_COUNTDOWN = 19;

    /**
     * This field is static, so all instances share it. Each onCreate replaces it and onDestroy
     * clears it.
     */
    private static HandlerActivity.ActivityHandler handler = null;
    private Button getAuthCodeButton = null;
    private Button bindButton = null;
    private EditText usernameInput = null;
    private EditText authCodeInput = null;
    private ImageView usernameWarningIcon = null;
    private WarningView inputWarningHelper = null;

    /**
     * It starts true so no countdown runs until a code request succeeds. Any button click sets it
     * back to true.
     */
    boolean aborted = true;

    /**
     * This holds the number captured when a code is requested. It stays null until requestAuthCode
     * passes validation.
     */
    String username = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "on create ...");
        setContentView(R.layout.uac_bind);
        initTitle(R.string.umgr_title_bind);

        bindButton = (Button) findViewById(R.id.umgr_bind_btn_bind);
        getAuthCodeButton = (Button) findViewById(R.id.umgr_bind_get_authcode);
        usernameInput = (EditText) findViewById(R.id.umgr_bind_input_username);
        authCodeInput = (EditText) findViewById(R.id.umgr_bind_input_authcode);
        usernameWarningIcon = (ImageView) findViewById(R.id.umgr_bind_input_username_warning_icon);

        bindButton.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        usernameInput.setOnFocusChangeListener(this);
        inputWarningHelper = WarningView.create(this);

        handler = new HandlerActivity.ActivityHandler(this);
        setMessageHandler(handler);

        LogUtils.info(TAG, "[appId:" + getIntent().getStringExtra("appId") + "]" + "[uid:"
                + getIntent().getStringExtra("uid") + "] on create done ...");
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_BIND_ERROR:
                // Code 1128 puts a warning beside the username field. Every other code, including
                // the local 5000 and 5001, becomes a long toast using RcodeMessages' string.
                if (1128 /** 帐号已存在 */
                        == msg.arg1) {
                    usernameWarningIcon.setVisibility(View.VISIBLE);
                    inputWarningHelper.showWithTextRes(usernameWarningIcon,
                            R.string.umgr_rcode_username_used);
                } else {
                    showLongToastResId(RcodeMessages.getStringResId(msg.arg1));
                }
                break;
            case MSG_AUTHCODE_FILLED:
                // The code arrives in the message's data bundle under "authCode".
                authCodeInput.setText(msg.getData().getString("authCode"));
                break;
            case MSG_COUNTDOWN:
                int count = msg.arg1;
                // Each tick shows count and schedules count - 1 one second later. Starting at 60,
                // the label runs from 60 down to 1, and the tick carrying 0 restores the button,
                // about 60 seconds in all. Setting aborted ends it at the next tick instead.
                if (!aborted && count > 0) {
                    String format = getString(R.string.umgr_countdown_format);
                    getAuthCodeButton.setText(String.format(format, count));
                    int prev = count - 1;
                    sendDelayedMessage(MSG_COUNTDOWN, prev, 1000);
                } else {
                    LogUtils.info(TAG, "[abortCountdown:" + aborted + "]" + "[count:" + count
                            + "] countdown over ...");
                    getAuthCodeButton.setText(getString(R.string.umgr_get_authcode));
                    getAuthCodeButton.setClickable(true);
                }
                break;
            default:
                break;
        }
        // This class handles its own codes first, then passes the message to the superclass.
        super.dispatchMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.umgr_bind_get_authcode:
                // Either click stops a running countdown at its next tick.
                aborted = true;
                requestAuthCode();
                break;
            case R.id.umgr_bind_btn_bind:
                aborted = true;
                submitBind();
                break;
            default:
                break;
        }
    }

    @Override
    protected void resetCountdown() {
        aborted = true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.umgr_bind_input_username:
                // The input is validated when focus leaves, and regaining focus hides the warning.
                // The local username here does not update the field that submitBind checks.
                if (!usernameInput.hasFocus()) {
                    String username = usernameInput.getText().toString();
                    if (!isValidPhone(username)) {
                        usernameWarningIcon.setVisibility(View.VISIBLE);
                        inputWarningHelper.showWithTextRes(usernameWarningIcon,
                                R.string.umgr_error_illigel_username);
                    }
                } else {
                    usernameWarningIcon.setVisibility(View.INVISIBLE);
                    inputWarningHelper.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void requestAuthCode() {
        String username = usernameInput.getText().toString();
        if (!isValidPhone(username)) {
            // 5000 is the local code for an invalid phone number.
            sendMessage(MSG_BIND_ERROR, 5000);
        } else {
            setLoading(true);
            // submitBind validates this captured number, and bindAccount binds the same one.
            this.username = username;
            getWsClient().requestAuthCode(this.username, new BindAuthCodeCallback(this));
        }
    }

    final void onAuthCodeRequested(int rcode) {
        if (rcode == 0) {
            /** 启动倒计时 */
            aborted = false;
            sendMessage(MSG_COUNTDOWN, 60);
            getAuthCodeButton.setClickable(false);
            getSmsAgent().register(new BindSmsCallback(this));
        } else {
            sendMessage(MSG_BIND_ERROR, rcode);
        }
    }

    private void submitBind() {
        String verifyCode = authCodeInput.getText().toString();
        // This checks the number captured by requestAuthCode, not the current input.
        if (!isValidPhone(username)) {
            sendMessage(MSG_BIND_ERROR, 5000);
        } else if (!isValidCode(verifyCode)) {
            sendMessage(MSG_BIND_ERROR, 5001);
        } else {
            setLoading(true);
            getWsClient().validateAuthCode(username, verifyCode, new BindValidateCallback(this));
        }
    }

    final void onBindResult(int rcode) {
        // On success the loading state stays on into bindAccount; only a failure turns it off.
        if (rcode == 0) {
            bindAccount();
        } else {
            setLoading(false);
            sendMessage(MSG_BIND_ERROR, rcode);
        }
    }

    private void bindAccount() {
        // The password, appId and uid all come from the launch intent.
        String password = getIntent().getStringExtra("password");
        String appId = getIntent().getStringExtra("appId");
        String uid = getIntent().getStringExtra("uid");
        String phone = username;
        getWsClient().bindPhoneNoWithPwd(appId, uid, "", phone, password,
                new BindCallback(BindActivity.this));
    }

    final void onBindAccountResult(int rcode) {
        if (rcode == 0) {
            // This finishes with rcode 0 in the result intent and reports success to any
            // ActivityResponse.
            finishWithResult(Activity.RESULT_OK, 0, null);
        } else {
            sendMessage(MSG_BIND_ERROR, rcode);
        }
    }

    @Override
    protected void onDestroy() {
        handler = null;
        super.onDestroy();
    }
}
