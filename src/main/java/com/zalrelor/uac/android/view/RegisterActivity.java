/*
 * Registers a new account with a phone number, an SMS auth code and a password. Requesting a code
 * validates the number, stores it in username and calls requestAuthCode. onAuthCodeSent then
 * starts a 60-step countdown on the button and registers an SMS callback, and MSG_AUTH_CODE fills
 * the code field. Next step validates every field and has the server validate the code;
 * onAuthCodeVerified then hands over to registerWithAuthCode, which sends register with the
 * intent's appId. Every failure, local or remote, becomes MSG_ERROR with a result code, and
 * success becomes MSG_REGISTER_SUCCESS, which finishes with code 110 and the credentials.
 */
package com.zalrelor.uac.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * 注册窗体
 *
 */
public class RegisterActivity extends HandlerActivity<RegisterActivity> implements View.OnClickListener,
        View.OnFocusChangeListener {
    /** log tag */
    private static final String TAG = "RegisterActivity";

    /** 开始注册请求码 */
    private static final int REQUEST_CODE_COMPLETE = 100;

    /** 执行失败 */
    private static final int MSG_ERROR = 17;

    /** 获取认证码 */
    static final int MSG_AUTH_CODE = 18;

    /** 倒计时  */
    private static final int MSG_COUNTDOWN = 19;

    /** 注册成功  */
    private static final int MSG_REGISTER_SUCCESS = 20;

    /** Handler */
    private static ActivityHandler handler = null;

    AlertDialog.Builder dialogBuilder;

    /** 下一步按钮 */
    private Button nextStepButton = null;

    /** 获取验证码按钮 */
    private Button authCodeButton = null;

    /** 手机号码或者邮箱 */
    private EditText usernameEdit = null;

    /** 手机验证码 */
    private EditText authCodeEdit = null;

    /** 用户协议 */
    private TextView agreementView = null;

    /** 隐私声明 */
    private TextView privacyView = null;

    /** 用戶名输入错误警告图标 */
    private ImageView usernameWarningIcon = null;

    /** 错误码信息提示框  */
    private WarningView tipHelper = null;

    /** 密码 */
    EditText pwdEdit;

    /** 密码输入错误警告图标 */
    private ImageView pwdWarningIcon;

    /** 密码输入清空按钮 */
    Button pwdClearButton;

    /** 确认密码 */
    EditText confirmPwdEdit;

    /** 确认密码输入错误警告图标 */
    private ImageView confirmPwdWarningIcon;

    /** 确认密码输入清空按钮 */
    Button confirmPwdClearButton;

    /** 是否中止倒计时  */
    boolean countdownAborted = true;

    /** 注册用户名 */
    String username = null;

    /**
     * Watchers for the password and confirmation fields, built with this activity at field
     * initialization and attached in onCreate.
     */
    TextWatcher pwdWatcher = new RegisterPasswordTextWatcher(this);

    TextWatcher confirmPwdWatcher = new RegisterConfirmTextWatcher(this);

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "on create ...");

        applyScreenOrientation();

        setContentView(R.layout.uac_register);
        initTitle(R.string.umgr_title_register);
        nextStepButton = (Button) findViewById(R.id.umgr_register_btn_next_step);
        authCodeButton = (Button) findViewById(R.id.request_identify_num_btn);
        usernameEdit = (EditText) findViewById(R.id.umgr_input_username);
        authCodeEdit = (EditText) findViewById(R.id.umgr_enter_identify_num_edit);
        usernameWarningIcon = (ImageView) findViewById(R.id.umgr_input_username_warning_icon);

        pwdEdit = (EditText) findViewById(R.id.umgr_register_input_pwd_edit);
        pwdWarningIcon = (ImageView) findViewById(R.id.umgr_register_pwd_warning_icon);
        pwdClearButton = (Button) findViewById(R.id.umgr_register_pwd_clear_btn);

        confirmPwdEdit = (EditText) findViewById(R.id.umgr_register_input_confirmpwd_edit);
        confirmPwdWarningIcon = (ImageView) findViewById(R.id.umgr_register_confirmpwd_warning_icon);
        confirmPwdClearButton = (Button) findViewById(R.id.umgr_register_confirmpwd_clear_btn);

        agreementView = (TextView) findViewById(R.id.umgr_agree_clause_2_agreement);
        privacyView = (TextView) findViewById(R.id.umgr_agree_clause_2_privacy);

        // Only the two password fields get watchers. The username field gets only the focus
        // listener, and its value is checked on blur, on code request and on submit.
        pwdEdit.addTextChangedListener(pwdWatcher);
        confirmPwdEdit.addTextChangedListener(confirmPwdWatcher);

        nextStepButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);

        usernameEdit.setOnFocusChangeListener(this);
        pwdClearButton.setOnClickListener(this);
        confirmPwdClearButton.setOnClickListener(this);

        pwdEdit.setOnFocusChangeListener(this);
        confirmPwdEdit.setOnFocusChangeListener(this);

        tipHelper = WarningView.create(this);
        handler = new ActivityHandler(this);
        setMessageHandler(handler);

        // The appId extra is only logged here; registerWithAuthCode reads it from the intent again
        // when it sends register.
        String appId = getIntent().getStringExtra("appId");
        LogUtils.info(TAG, "[appId:" + appId + "] on create done ...");
    }

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        // Marking the countdown aborted makes any pending MSG_COUNTDOWN tick take the finishing
        // branch instead of scheduling another tick.
        handler = null;
        countdownAborted = true;
        super.onDestroy();
    }

    /** {@inheritDoc} */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_ERROR:
                // Result code 1128 is shown as a warning beside the username field with the
                // username-used text. Every other code, including the local 5000 to 5003, is
                // mapped by RcodeMessages and shown as a toast.
                int rcode = msg.arg1;
                if (1128 == rcode) {
                    usernameWarningIcon.setVisibility(View.VISIBLE);
                    tipHelper.showWithTextRes(usernameWarningIcon, R.string.umgr_rcode_username_used);
                } else {
                    showLongToastResId(RcodeMessages.getStringResId(rcode));
                }
                break;
            case MSG_AUTH_CODE:
                String authCode = msg.getData().getString("authCode");
                authCodeEdit.setText(authCode);
                break;
            // Each tick writes remain into the button and resends itself with remain minus one
            // after 1000 ms. Starting from 60, the button reads 60, 59, down to 1. The tick
            // carrying 0, or any tick after countdownAborted is set, restores the label and makes
            // the button clickable again.
            case MSG_COUNTDOWN:
                int remain = msg.arg1;
                if (!countdownAborted && remain > 0) {
                    String format = getString(R.string.umgr_countdown_format);
                    authCodeButton.setText(String.format(format, remain));
                    authCodeButton.setClickable(false);
                    sendDelayedMessage(MSG_COUNTDOWN, --remain, 1000L);
                } else {
                    LogUtils.info(TAG, "[abortCountdown:" + countdownAborted + "][count:" + remain
                            + "] countdown over ...");
                    authCodeButton.setText(getString(R.string.umgr_get_authcode));
                    authCodeButton.setClickable(true);
                }
                break;
            case MSG_REGISTER_SUCCESS:
                // This local username comes from the message data, not from the field. Both
                // credentials are put on this activity's own intent, which is returned with code
                // 110.
                Bundle bundle = msg.getData();
                String username = bundle.getString("username");
                String string = getString(R.string.umgr_register_complete_format, username);
                showToast(string);

                getIntent().putExtra("username", username);
                getIntent().putExtra("password", bundle.getString("password"));
                finishWithIntent(110, getIntent());
                break;
            default:
                break;
        }
        super.dispatchMessage(msg);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View view) {
        // Both clause links open ClauseActivity, each with a different clauseTitleId. The code and
        // next-step buttons first set countdownAborted, so a running countdown ends on its next
        // tick.
        switch (view.getId()) {
            case R.id.umgr_agree_clause_2_agreement:
                Intent wi = new Intent(this, ClauseActivity.class);
                wi.putExtra("clauseTitleId", R.string.umgr_title_agreement);
                startActivity(wi);
                break;
            case R.id.umgr_agree_clause_2_privacy:
                Intent intent = new Intent(this, ClauseActivity.class);
                intent.putExtra("clauseTitleId", R.string.umgr_title_privacy);
                startActivity(intent);
                break;
            case R.id.request_identify_num_btn:
                countdownAborted = true;
                requestAuthCode();
                break;
            case R.id.umgr_register_pwd_clear_btn:
                pwdEdit.setText("");
                break;
            case R.id.umgr_register_confirmpwd_clear_btn:
                confirmPwdEdit.setText("");
                break;
            case R.id.umgr_register_btn_next_step:
                countdownAborted = true;
                submitRegister();
                break;
            default:
                break;
        }
    }

    /** 重置倒计时 */
    @Override
    protected void resetCountdown() {
        // Only sets the flag; the label and clickability are restored by the next MSG_COUNTDOWN
        // tick, if one is pending.
        countdownAborted = true;
    }

    /** {@inheritDoc} */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.umgr_input_username:
                // On blur the username is checked with isValidPhone only; focusing the field hides
                // the warning and dismisses the shared tip.
                if (!usernameEdit.hasFocus()) {
                    String username = usernameEdit.getText().toString();
                    if (!isValidPhone(username)) {
                        usernameWarningIcon.setVisibility(View.VISIBLE);
                        tipHelper.showWithTextRes(usernameWarningIcon, R.string.umgr_error_illigel_username);
                    }
                } else {
                    usernameWarningIcon.setVisibility(View.INVISIBLE);
                    tipHelper.dismiss();
                }
                break;
            case R.id.umgr_register_input_pwd_edit:
                // Uses the same blur and focus handling as the confirmation field, but leaving the
                // password field does not recheck the confirmation.
                if (!pwdEdit.hasFocus()) {
                    String password = pwdEdit.getText().toString();
                    if (!isValidPassword(password)) {
                        pwdClearButton.setVisibility(View.INVISIBLE);
                        pwdWarningIcon.setVisibility(View.VISIBLE);
                        tipHelper.showAtOffset(pwdWarningIcon, -200, R.string.umgr_error_illigel_pwd);
                    }
                } else {
                    pwdWarningIcon.setVisibility(View.INVISIBLE);
                    if (!StringUtil.isEmpty(pwdEdit.getText().toString())) {
                        pwdClearButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.umgr_register_input_confirmpwd_edit:
                if (!confirmPwdEdit.hasFocus()) {
                    String pwd = pwdEdit.getText().toString();
                    String confirmPwd = confirmPwdEdit.getText().toString();
                    if (!StringUtil.equal(pwd, confirmPwd)) {
                        confirmPwdClearButton.setVisibility(View.INVISIBLE);
                        confirmPwdWarningIcon.setVisibility(View.VISIBLE);
                        tipHelper.showAtOffset(confirmPwdWarningIcon, -200, R.string.umgr_error_illigel_confirm_pwd);
                    }
                } else {
                    confirmPwdWarningIcon.setVisibility(View.INVISIBLE);
                    if (!StringUtil.isEmpty(confirmPwdEdit.getText().toString())) {
                        confirmPwdClearButton.setVisibility(View.VISIBLE);
                    }
                }
            default:
                break;
        }
    }

    /** 发送认证码请求 */
    private void requestAuthCode() {
        // An invalid number reports local code 5000 without changing the loading state. A valid
        // number is stored in username before the request, and onActivityResult later returns that
        // stored value.
        String username = usernameEdit.getText().toString();
        if (!isValidPhone(username)) {
            sendMessage(MSG_ERROR, 5000);
        } else {
            setLoading(true);
            this.username = username;
            getWsClient().requestAuthCode(this.username, new RegisterAuthCodeCallback(this));
        }
    }

    /**
     * For rcode 0, countdownAborted is cleared before MSG_COUNTDOWN is sent with 60, so the first
     * tick passes its check; then RegisterSmsCallback is registered with the SMS agent. Any other
     * code goes out as MSG_ERROR.
     */
    final void onAuthCodeSent(int rcode) {
        if (rcode == 0) {
            countdownAborted = false;
            sendMessage(MSG_COUNTDOWN, 60);
            getSmsAgent().register(new RegisterSmsCallback(this));
        } else {
            sendMessage(MSG_ERROR, rcode);
        }
    }

    /** 验证认证码 */
    private void submitRegister() {
        // Checks stop at the first failure, in this order and each with its own local code: number
        // 5000, auth code 5001, password 5002, mismatch 5003. Only when all pass is loading set
        // and the code sent for validation.
        String authCode = authCodeEdit.getText().toString();
        String username = usernameEdit.getText().toString();
        if (!isValidPhone(username)) {
            sendMessage(MSG_ERROR, 5000);
        } else if (!isValidCode(authCode)) {
            sendMessage(MSG_ERROR, 5001);
        } else {
            String pwd = pwdEdit.getText().toString();
            String confirmPwd = confirmPwdEdit.getText().toString();
            if (!isValidPassword(pwd)) {
                sendMessage(MSG_ERROR, 5002);
            } else if (!StringUtil.equal(pwd, confirmPwd)) {
                sendMessage(MSG_ERROR, 5003);
            } else {
                setLoading(true);
                getWsClient().validateAuthCode(username, authCode,
                        new RegisterValidateCodeCallback(this, username, authCode));
            }
        }
    }

    /** 认证码校验结果 */
    void onAuthCodeVerified(int rcode, String username, String authCode) {
        // On success, loading stays on while the flow continues into registerWithAuthCode. On
        // failure, loading is cleared before the error is posted.
        if (rcode == 0) {
            registerWithAuthCode(username, authCode);
        } else {
            setLoading(false);
            sendMessage(MSG_ERROR, rcode);
        }
    }

    private void registerWithAuthCode(String username, String authCode) {
        // Reads the password fields again after the validation round trip, so edits made in the
        // meantime are checked too. A failure here clears loading and reports 5002 or 5003, the
        // same codes submitRegister uses.
        String pwd = pwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (!isValidPassword(pwd)) {
            setLoading(false);
            sendMessage(MSG_ERROR, 5002);
        } else if (!StringUtil.equal(pwd, confirmPwd)) {
            setLoading(false);
            sendMessage(MSG_ERROR, 5003);
        } else {
            String appId = getIntent().getStringExtra("appId");
            // The password is passed to RegisterCallback along with this activity.
            getWsClient().register(appId, username, pwd, authCode,
                    new RegisterCallback(this, pwd));
        }
    }

    final void onRegisterResult(int rcode, String username, String password) {
        // Success packs username and password into a Bundle for MSG_REGISTER_SUCCESS; failure
        // posts the code as MSG_ERROR.
        if (rcode == 0) {
            Bundle data = new Bundle();
            data.putString("username", username);
            data.putString("password", password);
            sendMessageWithData(MSG_REGISTER_SUCCESS, data);
        } else {
            sendMessage(MSG_ERROR, rcode);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "[requestCode:" + requestCode + "][resultCode:" + resultCode + "[data:" + data
                + "] on activity result ...");

        // Only a REQUEST_CODE_COMPLETE result with RESULT_OK or 110 finishes this screen. Extras
        // from data, when present, are merged into this intent, username is overwritten with the
        // stored field, and the same result code is passed on. Any other result code for that
        // request leaves the screen open.
        if (REQUEST_CODE_COMPLETE == requestCode) {
            if (Activity.RESULT_OK == resultCode
                    || 110 == resultCode) {
                if (data != null) {
                    getIntent().putExtras(data);
                }
                getIntent().putExtra("username", username);
                finishWithIntent(resultCode, getIntent());
            }
        } else {
            LogUtils.warn(TAG, "[requestCode:" + requestCode + "] request code dismatch("
                    + REQUEST_CODE_COMPLETE + ")");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
