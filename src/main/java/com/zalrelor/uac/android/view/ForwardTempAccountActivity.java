/*
 * Turns a temporary account into a phone-based one in three server steps: request an auth code for
 * the entered phone, validate the code, then register with a password. Each step checks its input,
 * shows the loading dialog and calls a LoginAgent method with a callback object built on this
 * activity. The result methods onRequestCodeResult, onVerifyResult and onUpgradeResult post
 * messages to the ActivityHandler set up in onCreate, and dispatchMessage then updates the UI,
 * starts the next step or shows an error. The phone saved when the code was requested is what the
 * later steps use, and a 60-second countdown on the request button runs while abortCountdown is
 * false.
 */
package com.zalrelor.uac.android.view;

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
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.common.ws2.SMSAgent;

/**
 * forward temp account view
 */
public class ForwardTempAccountActivity extends HandlerActivity<ForwardTempAccountActivity>
                                        implements View.OnClickListener, View.OnFocusChangeListener
{
    private static final String TAG = "ForwardTempAccountActivity";
    
    /**
     * Codes start at 17 so they never clash with the base codes 0 and 1 that show and hide the
     * loading dialog; the base dispatchMessage runs first for every message.
     */
    private static final int MSG_REQUEST_ERROR = 17;
    static final int MSG_AUTH_CODE = 18;
    private static final int MSG_COUNTDOWN = 19;
    private static final int MSG_VERIFY = 20;
    
    /**
     * Replaced with a new handler on each onCreate and cleared in onDestroy; it is also installed
     * as the base class handler, so every send helper posts through it.
     */
    private static ActivityHandler sHandler = null;
    
    private TextView promptText;
    
    EditText phoneEdit;
    
    Button phoneClearBtn;
    
    private EditText identifyNumEdit;
    
    EditText pwdEdit;
    
    private ImageView pwdWarningIcon;
    
    Button pwdClearBtn;
    
    EditText confirmPwdEdit;
    
    private ImageView confirmPwdWarningIcon;
    
    Button confirmPwdClearBtn;
    
    private Button requestIdentifyBtn;
    
    private Button confirmBtn;
    
    private Button cancelBtn;
    
    private ImageView warningIcon;
    
    /**
     * Set only after the number passes isValidPhone in requestAuthCode; verification and
     * registration read this value, so edits to the phone field are ignored until a new code is
     * requested.
     */
    String phone;
    
    /**
     * Set only once the password passes both checks, and handed back to the caller after a
     * successful registration.
     */
    private String password;
    
    private String accountName;
    
    private String tempUid;
    
    /**
     * The countdown keeps ticking only while this is false; it starts true and becomes false only
     * when an auth code request succeeds.
     */
    boolean abortCountdown = true;
    
    private WarningView warningTips = null;
    
    TextWatcher phoneWatcher = new ForwardPhoneWatcher(this);
    
    TextWatcher pwdWatcher = new ForwardPasswordWatcher(this);
    
    TextWatcher confirmPwdWatcher = new ForwardConfirmWatcher(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Goes through the base setContentView, which adjusts the title bar on API 19 and above,
        // so this layout must contain the shared title views.
        setContentView(R.layout.uac_account_upgrade);
        
        // init view
        initTitle(R.string.umgr_title_forward);
        promptText = (TextView)findViewById(R.id.umgr_account_upgrade_prompt_text);
        phoneEdit = (EditText)findViewById(R.id.umgr_account_upgrade_input_phone_edit);
        phoneClearBtn = (Button)findViewById(R.id.umgr_account_upgrade_phone_clear_btn);
        identifyNumEdit = (EditText)findViewById(R.id.umgr_account_upgrade_enter_identify_num_edit);
        pwdEdit = (EditText)findViewById(R.id.umgr_account_upgrade_input_pwd_edit);
        pwdWarningIcon = (ImageView)findViewById(R.id.umgr_account_upgrade_pwd_warning_icon);
        pwdClearBtn = (Button)findViewById(R.id.umgr_account_upgrade_pwd_clear_btn);
        confirmPwdEdit = (EditText)findViewById(R.id.umgr_account_upgrade_input_confirmpwd_edit);
        confirmPwdWarningIcon =
            (ImageView)findViewById(R.id.umgr_account_upgrade_confirmpwd_warning_icon);
        confirmPwdClearBtn =
            (Button)findViewById(R.id.umgr_account_upgrade_confirmpwd_clear_btn);
        requestIdentifyBtn =
            (Button)findViewById(R.id.uac_account_upgrade_request_identify_num_btn);
        confirmBtn = (Button)findViewById(R.id.umgr_account_upgrade_confirm_btn);
        cancelBtn = (Button)findViewById(R.id.umgr_account_upgrade_cancel_btn);
        warningIcon = (ImageView)findViewById(R.id.umgr_account_upgrade_warning_icon);
        
        // init listener
        phoneEdit.addTextChangedListener(phoneWatcher);
        pwdEdit.addTextChangedListener(pwdWatcher);
        confirmPwdEdit.addTextChangedListener(confirmPwdWatcher);
        
        requestIdentifyBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        phoneClearBtn.setOnClickListener(this);
        pwdClearBtn.setOnClickListener(this);
        confirmPwdClearBtn.setOnClickListener(this);
        pwdEdit.setOnFocusChangeListener(this);
        confirmPwdEdit.setOnFocusChangeListener(this);
        
        Intent intent = getIntent();
        // Account name and temp uid are taken only when accountName is present and non-empty;
        // otherwise the prompt keeps its layout text and both fields stay null.
        if (intent != null && !StringUtil.isEmpty(intent.getStringExtra("accountName")))
        {
            accountName = intent.getStringExtra("accountName");
            String prompt = getString(R.string.umgr_account_upgrade_prompt, accountName);
            tempUid = intent.getStringExtra("tempUid");
            promptText.setText(prompt);
        }
        
        warningTips = WarningView.create(this);
        // Until setMessageHandler runs, the base send helpers drop every message.
        sHandler = new ActivityHandler(this);
        setMessageHandler(sHandler);
    }
    
    @Override
    public void dispatchMessage(Message msg)
    {
        super.dispatchMessage(msg);
        
        switch (msg.what)
        {
            case MSG_REQUEST_ERROR:
                int rcode = msg.arg1;
                
                // Code 1128 is shown as a tip beside the warning icon with
                // umgr_rcode_username_used; every other code, including the local 5000 to 5003
                // check codes, becomes a long toast from the RcodeMessages lookup.
                if (1128 == rcode)
                {
                    warningIcon.setVisibility(View.VISIBLE);
                    warningTips.showWithTextRes(warningIcon, R.string.umgr_rcode_username_used);
                }
                else
                {
                    showLongToastResId(RcodeMessages.getStringResId(rcode));
                }
                break;
            case MSG_AUTH_CODE:
                Bundle authCodeData = msg.getData();
                // Fills the code field from the authCode string in the message bundle, so the user
                // need not type it.
                String authCode = authCodeData.getString("authCode");
                
                identifyNumEdit.setText(authCode);
                break;
            case MSG_COUNTDOWN:
                int count = msg.arg1;
                
                // Each tick shows the count, disables the button and reposts itself one second
                // later with count minus one; from 60 the button shows 60, 59 down to 1, and the
                // tick carrying 0 restores the label and clickability. Setting abortCountdown to
                // true ends it at the next tick instead.
                if (!abortCountdown && count > 0)
                {
                    String countdownFormat = getString(R.string.umgr_countdown_format);
                    requestIdentifyBtn.setText(String.format(countdownFormat, count));
                    requestIdentifyBtn.setClickable(false);
                    
                    count--;
                    sendDelayedMessage(MSG_COUNTDOWN, count, 1000L);
                }
                else
                {
                    LogUtils.info(TAG, "[abortCountdown:" + abortCountdown + "][count:" + count
                                             + "] countdown over ...");
                    requestIdentifyBtn.setText(getString(R.string.umgr_get_authcode));
                    requestIdentifyBtn.setClickable(true);
                }
                break;
            case MSG_VERIFY:
                // Reached only after validation succeeded; the code is read again from the field
                // for the register call.
                String identifyNum = identifyNumEdit.getText().toString();
                
                // submit password request
                submitPasswordRequest(phone, identifyNum);
                break;

            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.uac_account_upgrade_request_identify_num_btn:// request identify number
                // Stops any running countdown before a new request; the button is re-enabled when
                // the pending tick sees the flag.
                abortCountdown = true;
                requestAuthCode();
                break;
            case R.id.umgr_account_upgrade_confirm_btn:
                // Confirming also stops the countdown, so the request button becomes usable again
                // at the next tick.
                abortCountdown = true;
                onConfirmClick();
                break;
            case R.id.umgr_account_upgrade_cancel_btn:
                finish();
                break;
            case R.id.umgr_account_upgrade_phone_clear_btn:
                phoneEdit.setText("");
                break;
            case R.id.umgr_account_upgrade_pwd_clear_btn:
                pwdEdit.setText("");
                break;
            case R.id.umgr_account_upgrade_confirmpwd_clear_btn:
                confirmPwdEdit.setText("");
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
    	switch (v.getId()) {
			case R.id.umgr_account_upgrade_input_pwd_edit:
				// Uses the field's current focus rather than the hasFocus argument; on gaining
				// focus the warning is hidden and the clear button appears only for non-empty
				// text.
				if (pwdEdit.hasFocus()) {
					pwdWarningIcon.setVisibility(View.INVISIBLE);
					if (!StringUtil.isEmpty((pwdEdit.getText().toString())))
						pwdClearBtn.setVisibility(View.VISIBLE);
				} else {
					// On losing focus, text shorter than 6 characters hides the clear button and
					// shows the warning tip anchored at the icon with an offset of -200.
					boolean isValidPwd = isValidPassword(pwdEdit.getText().toString());
					if (!isValidPwd) {
						pwdClearBtn.setVisibility(View.INVISIBLE);
						pwdWarningIcon.setVisibility(View.VISIBLE);
						warningTips.showAtOffset(pwdWarningIcon, -200, R.string.umgr_error_illigel_pwd);
					}
				}
				break;
			case R.id.umgr_account_upgrade_input_confirmpwd_edit:
				
				if(confirmPwdEdit.hasFocus()) {
					confirmPwdWarningIcon.setVisibility(View.INVISIBLE);
					if(!StringUtil.isEmpty((confirmPwdEdit.getText().toString())))
						confirmPwdClearBtn.setVisibility(View.VISIBLE);
				} else {
					// The confirmation is compared with the password field as it is at this
					// moment, so a later password change is not rechecked here.
					boolean isMatchedPwd = StringUtil.isEqual(pwdEdit.getText().toString(),
							confirmPwdEdit.getText().toString());
					if (!isMatchedPwd) {
						confirmPwdClearBtn.setVisibility(View.INVISIBLE);
						confirmPwdWarningIcon.setVisibility(View.VISIBLE);
						warningTips.showAtOffset(confirmPwdWarningIcon, -200, R.string.umgr_error_illigel_confirm_pwd);
					}
				}
				break;
			default:
				break;
		}
    }
    
    @Override
    protected void resetCountdown()
    {
        // Overrides the base no-op so a reset ends the countdown at its next tick.
        abortCountdown = true;
    }
    
    private void requestAuthCode()
    {
        // check phone validity
        String phoneStr = phoneEdit.getText().toString();
        // An invalid phone posts local error 5000 and returns before the loading dialog is shown
        // or phone is updated.
        boolean isValidPhone = isValidPhone(phoneStr);
        if (!isValidPhone)
        {
            sendMessage(MSG_REQUEST_ERROR, 5000);
            return;
        }
        
        setLoading(true);
        // Saved only after validation, so later steps use the checked number.
        phone = phoneStr;
        
        LoginAgent loginAgent = getWsClient();
        loginAgent.requestAuthCode(phone, new ForwardTempAuthCodeCallback(this));
    }
    
    final void onRequestCodeResult(int rcode)
    {
        // On success the countdown starts at 60 and an SMS reader is registered with a callback on
        // this activity; any nonzero rcode is posted for display instead.
        if (rcode == 0)
        {
            // start countdown timer
            abortCountdown = false;
            sendMessage(MSG_COUNTDOWN, 60);
            
            // register sms reader
            SMSAgent smsAgent = getSmsAgent();
            smsAgent.register(new ForwardTempSmsCallback(this));
        }
        else
        {
            sendMessage(MSG_REQUEST_ERROR, rcode);
        }
    }
    
    private void onConfirmClick()
    {
        verifyIdentifyCode();
    }
    
    private void verifyIdentifyCode()
    {
        String identifyNum = identifyNumEdit.getText().toString();
        // Checks the saved phone, not the field text, then the code format through
        // StringUtil.isAuthCode, posting 5001 when that fails.
        if (!isValidPhone(phone))
        {
            sendMessage(MSG_REQUEST_ERROR, 5000);
            return;
        }
        else if (!isValidCode(identifyNum))
        {
            sendMessage(MSG_REQUEST_ERROR, 5001);
            return;
        }
        
        setLoading(true);
        
        LoginAgent loginAgent = getWsClient();
        // The entered code is passed to the callback along with this activity.
        loginAgent.validateAuthCode(phone, identifyNum, new ValidateAuthCodeCallback(this, identifyNum));
    }
    
    void onVerifyResult(int rcode, String verityCode)
    {
        // On success the loading dialog stays up and registration continues through MSG_VERIFY on
        // the handler's thread; on failure the dialog is hidden and the rcode is posted.
        if (rcode == 0)
        {
            // send MSG_VERIFY
            sendEmptyMessage(MSG_VERIFY);
        }
        else
        {
            setLoading(false);
            sendMessage(MSG_REQUEST_ERROR, rcode);
        }
    }
    
    private void submitPasswordRequest(String phone, String verifyCode)
    {
        // get input passwords
        String pwd = pwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        boolean isValidPwd = isValidPassword(pwd);
        boolean isMatchedPwd = StringUtil.isEqual(pwd, confirmPwd);
        int rcode = 0;
        
        // Checked in order: fewer than 6 characters gives 5002, then a mismatch with the
        // confirmation gives 5003; either one hides the loading dialog.
        if (!isValidPwd)
        {
            setLoading(false);
            rcode = 5002;
            sendMessage(MSG_REQUEST_ERROR, rcode);
            return;
        }
        else if (!isMatchedPwd)
        {
            setLoading(false);
            rcode = 5003;
            sendMessage(MSG_REQUEST_ERROR, rcode);
            return;
        }
        
        // valid password, go for register
        password = pwd;
        
        LoginAgent agent = getWsClient();
        // appId comes from the launching intent and is null when that extra is absent.
        String appId = getIntent().getStringExtra("appId");
        ForwardTempRegisterCallback cb = new ForwardTempRegisterCallback(this);
        agent.register(appId, phone, password, verifyCode, cb);
    }
    
    /**
     * A failure is shown; success hands the new account back to log in with (result 110).
     */
    final void onUpgradeResult(int rcode, String username)
    {
        if (rcode != 0)
        {
            // Nonzero codes are posted as MSG_REQUEST_ERROR and the activity stays open for
            // another try.
            sendMessage(MSG_REQUEST_ERROR, rcode);
        }
        else
        {
            // The saved phone, not the username argument, is returned as username, with the saved
            // password; finishWithIntent reports any result other than Activity.RESULT_CANCELED,
            // 110 included, as completion to the ActivityResponse.
            finishWithIntent(110, new Intent().putExtra("username", phone).putExtra("password", password));
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Clears the static handler reference before the base class drops its own.
        sHandler = null;
        super.onDestroy();
    }
}
