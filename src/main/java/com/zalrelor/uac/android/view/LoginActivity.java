/*
 * Runs an account login screen whose layout and post-login behaviour depend on an integer "style"
 * extra (100 to 103). It pre-fills any credentials from the intent, checks the entered ones, and
 * submits them through the web-service client with the intent's appId. Clicks go through onClick,
 * which ignores a rapid second click, and the login button runs attemptLogin, which either posts
 * an error or calls doLogin. Messages posted to the handler come back in dispatchMessage, which
 * shows error text, logs in with returned credentials, or moves on after a finished login.
 * onActivityResult turns result code 110 from the password and registration screens into such a
 * login message.
 */
package com.zalrelor.uac.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

/**
 * login user by account.
 */
public class LoginActivity extends AuthHandlerActivity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener{

    private static final String TAG = "LoginActivity";

    /**
     * Request codes for startActivityForResult, which onActivityResult uses to tell which child
     * screen returned; openForwardTempAccount also uses REQUEST_REGISTER, so its result is handled
     * like registration.
     */
    private static final int REQUEST_FIND_PASSWORD = 100;
    private static final int REQUEST_REGISTER = 102;
    private static final int REQUEST_REGISTER_LIGHT = 103;
    private static final int REQUEST_PERSONAL_CENTER = 104;


    /**
     * Handler message codes read by dispatchMessage; MSG_SHOW_ERROR and MSG_FINISH_LOGIN are
     * package-private, so other classes in this package can refer to them.
     */
    static final int MSG_SHOW_ERROR = 17;
    private static final int MSG_LOGIN_RESULT = 18;
    private static final int MSG_CHECK_APP_NAME = 20;
    static final int MSG_FINISH_LOGIN = 22;
    
    /**
     * Static reference set in onCreate and reset to null in onDestroy.
     */
    private static AuthHandlerActivity.ActivityHandler handler = null;
    /**
     * The two inputs and two clear buttons are package-private, and the watchers below are built
     * with this activity.
     */
    AutoCompleteTextView usernameInput = null;
    EditText passwordInput = null;
    private Button loginButton = null;
    private Button loginLightlyButton = null;
    private TextView loginErrorPrompt = null;
    private CheckBox thirdLoginCheckBox = null;
    private ImageView registerDivider = null;
    private TextView thirdLoginPrompt = null;
    private TextView forgetPasswordText = null;
    private TextView registerNewUserText = null;
    private TextView agreeClause1Text = null;
    private RelativeLayout agreeClause2Layout = null;
    private TextView agreementText = null;
    private TextView privacyText = null;
    
    Button usernameClearButton = null;
    Button passwordClearButton = null;
    private RelativeLayout usernameLayout = null;
    
    /**
     * Picks both the visible controls (applyStyle) and what happens after login (onLoginFinished);
     * it stays 102 when the intent has no "style" extra.
     */
    private int style = 102;
    
    // double click
    private long lastClickTime = 0L;
    /**
     * Counts clicks inside the current one-second window that starts at lastClickTime.
     */
    private int clickCount = 0;
    
    // text watchers
    TextWatcher usernameWatcher = new LoginUsernameWatcher(this);
    /**
     * Built at field initialisation with this activity and attached to the inputs in onCreate.
     */
    TextWatcher passwordWatcher = new LoginPasswordWatcher(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtils.debug(TAG, "on create ...");
        
        applyRequestedOrientation();
        
        // set the layout of user account 
        setContentView(R.layout.uac_login);
        initTitle(R.string.umgr_title_login);
        
        // find views
        usernameLayout = (RelativeLayout) findViewById(R.id.umgr_username_layout);
        usernameInput = (AutoCompleteTextView) findViewById(R.id.umgr_username);
        passwordInput = (EditText) findViewById(R.id.umgr_password);
        forgetPasswordText = (TextView) findViewById(R.id.umgr_forget_password);
        thirdLoginPrompt = (TextView) findViewById(R.id.uac_thirdlogin_use_third_prompt);
        loginButton = (Button) findViewById(R.id.umgr_login);
        loginLightlyButton = (Button) findViewById(R.id.umgr_login_lightly);
        loginErrorPrompt=(TextView)findViewById(R.id.umgr_login_error_prompt);
        registerNewUserText = (TextView) findViewById(R.id.umgr_register_new_user);
        agreeClause1Text = (TextView) findViewById(R.id.umgr_agree_clause_1);
        agreeClause2Layout = (RelativeLayout) findViewById(R.id.umgr_agree_clause_2_layout);
        agreementText = (TextView) findViewById(R.id.umgr_agree_clause_2_agreement);
        privacyText = (TextView) findViewById(R.id.umgr_agree_clause_2_privacy);
        usernameClearButton = (Button) findViewById(R.id.umgr_username_clear_btn);
        passwordClearButton = (Button) findViewById(R.id.umgr_password_clear_btn);
        thirdLoginCheckBox =(CheckBox) findViewById(R.id.uac_thirdlogin_use_third);
        registerDivider = (ImageView)findViewById(R.id.umgr_register_divideline);
        
        // set drop down view
        usernameInput.setAdapter(new SuggestAdapter(this, R.layout.uac_suggest, true));
        
        usernameLayout.setOnClickListener(this);
        usernameInput.setOnClickListener(this);
        usernameInput.addTextChangedListener(usernameWatcher);
        passwordInput.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginLightlyButton.setOnClickListener(this);
        registerNewUserText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        thirdLoginCheckBox.setOnCheckedChangeListener(this);
        
        // init handler
        handler = new AuthHandlerActivity.ActivityHandler(this);
        // Registering the handler makes messages sent with postMessage arrive in dispatchMessage
        // below.
        setHandler(handler);
        
        // init from intent only when is not null
        if (null == getIntent()) {
            LogUtils.info(TAG, "input intent is null, will init");
            // With no intent, style keeps its default of 102.
            initDefaults();
        } else {
            style = this.getIntent().getIntExtra("style", 102);
        }
        
        String appId = this.getIntent().getStringExtra("appId");
        String username = this.getIntent().getStringExtra("username");
        String password = this.getIntent().getStringExtra("password");
        String appName = this.getIntent().getStringExtra("appName");
        
        // The appId, not the username, is the account isNumericAccount tests: appId "5000123"
        // parses to 5000123, which is inside [5000000, 6000000), so styles 102 and 103 show the
        // lightly-login button.
        applyStyle(style, appId);
        
        // Only logs a warning when the name is empty; nothing else is done with it.
        checkAppName(appName);
        
        // Runs after applyStyle so that hiding the lightly-login button for a CT number is not
        // undone by applyStyle showing it.
        fillCredentials(username, password);
        
        LogUtils.info(TAG, "[appId:"+ appId +"][username:"+ username +
                "[password:******][appName:"+ appName+"] on create done ...");
    }
    
    @Override
    public void dispatchMessage(Message msg){
        
        int what = msg.what;
        
        switch (what) {
            case MSG_SHOW_ERROR:
                // arg1 holds a result code, such as 5000 or 5002 from attemptLogin, and
                // RcodeMessages maps it to a string resource for the prompt.
                loginErrorPrompt.setText(RcodeMessages.getStringResId(msg.arg1));
                break;
            case MSG_LOGIN_RESULT:
                // The bundle comes from onActivityResult; the fields are filled and doLogin is
                // called directly, without the checks in attemptLogin.
                Bundle data = msg.getData();
                String username = data.getString("username");
                String password = data.getString("password");
                
                fillCredentials(username, password);
                doLogin(username, password);
                break;
            case MSG_CHECK_APP_NAME:
                String appName = msg.getData().getString("appName");
                if (!StringUtil.isEmpty(appName)) {
                    ;
                }
                break;
            case MSG_FINISH_LOGIN:
                onLoginFinished();
                break;
            default:
                break;
        }
        
        // Every message, handled here or not, is then passed on to the parent class.
        super.dispatchMessage(msg);
    }
    
    @Override
    public void onClick(View v) {
        // shield double click events
        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            clickCount = 0;
            lastClickTime = System.currentTimeMillis();
        }
        clickCount ++;
        
        if (clickCount == 1) {
            
            switch (v.getId()) {
                case R.id.umgr_username_layout:
                    // Turns editing back on, since fillCredentials locks the username field
                    // whenever a username is filled in.
                    usernameInput.setFocusableInTouchMode(true);
                    break;
                case R.id.umgr_username:
                    usernameInput.setFocusableInTouchMode(true);
                    break;
                case R.id.umgr_username_clear_btn:
                    usernameInput.setFocusableInTouchMode(true);
                    usernameInput.setText("");
                    break;
                case R.id.umgr_password_clear_btn:
                    passwordInput.setText("");
                    break;
                case R.id.umgr_register_new_user:
                    openRegister();
                    break;
                case R.id.umgr_forget_password:
                    openFindPassword();
                    break;
                case R.id.umgr_login:
                    attemptLogin();
                    break;
                case R.id.umgr_login_lightly:
                    openRegisterLight();
                    break;
                case R.id.umgr_agree_clause_2_agreement:
                    // ClauseActivity receives only the title resource id that names which clause
                    // to show.
                    Intent intent = new Intent(this, ClauseActivity.class);
                    intent.putExtra("clauseTitleId", R.string.umgr_title_agreement);
                    startActivity(intent);
                    break;
                case R.id.umgr_agree_clause_2_privacy:
                    Intent privacyIntent = new Intent(this, ClauseActivity.class);
                    privacyIntent.putExtra("clauseTitleId", R.string.umgr_title_privacy);
                    startActivity(privacyIntent);
                    break;
                default:
                    break;
            }
            
        } else {
            clickCount = 0;
        }
    }
    
    // go on after a successful login, depending on the style
    private void onLoginFinished() {
        // Style 100 opens LoginCompleteActivity with callType 1, which shows its logged-in prompt
        // there. Style 101 opens the personal centre, and its return finishes this screen with
        // 114. Styles 102 and 103 finish with RESULT_OK, and any other style does nothing.
        switch (style) {
            case 100:
                Intent intent = new Intent(this, LoginCompleteActivity.class);
                intent.putExtra("callType", 1);
                startActivity(intent);
                break;
            case 101:
                startActivityForResult(new Intent(this, PersonalCenterActivity.class), REQUEST_PERSONAL_CENTER);
                break;
            case 102:
            case 103:
                finishWithResult(RESULT_OK);
                break;
            default:
                break;
        }
    }
    
    private void initDefaults() {
    }
    
    private void attemptLogin() {
        // get entered l/p and verify them
        String username = usernameInput.getText().toString();
        // Both values are taken as typed, with no trimming; isValidAccount and isValidPassword
        // decide what passes.
        String password = passwordInput.getText().toString();
        
        // The username is checked first, so only one error is shown per attempt; 5000 and 5002 are
        // result codes that dispatchMessage turns into prompt text through RcodeMessages.
        if (!isValidAccount(username)) {
            // if username is invalid, display error
            postMessage(MSG_SHOW_ERROR, 5000);
            return;
        }
        
        if (!isValidPassword(password)) {
            // if password is invalid, display error
            postMessage(MSG_SHOW_ERROR, 5002);
            return;
        }
        
        // do login
        doLogin(username, password);
    }
    
    private void fillCredentials(String username, String password) {
        // The password is filled only when a username is present. With an empty username and
        // password "x", neither field changes and the username field stays editable.
        if (!StringUtil.isEmpty(username)) {
            // fill in username
            usernameInput.setText(username);
            
            if (!StringUtil.isEmpty(password)) {
                passwordInput.setText(password);
                
                // if ctnumber, set password plain visible
                if (this.isCtNumber(username)) {
                    // HideReturnsTransformationMethod shows the password as plain text instead of
                    // masked dots.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Asks for a redraw so the changed transformation shows.
                    passwordInput.postInvalidate();  
                    
                    // if number, hide button of lightly login
                    loginLightlyButton.setVisibility(View.GONE);
                }
            }
            
            // lock username input
            usernameInput.setFocusableInTouchMode(false);
        }
    }
    
    private void checkAppName(String appName) {
        if (StringUtil.isEmpty(appName)) {
            LogUtils.warn(TAG, "appName is empty while set app name");
        }
    }
    
    private void doLogin(String username, String password) {
        // The appId is read from the intent on each login. The progress indicator is shown before
        // the client call, and the outcome goes to a LoginResultCallback that holds this activity.
        String appId = this.getIntent().getStringExtra("appId");
        
        toggleProgress(true);
        
        // start to login
        this.getWsClient().login(username, password, appId, new LoginResultCallback(this));
    }
    
    private void openFindPassword() {
        String appId = this.getIntent().getStringExtra("appId");
        
        // A failure to start the screen is logged and not rethrown, so the login screen stays as
        // it is; openRegister and openRegisterLight do the same.
        try {
            Intent intent = new Intent(this, FindPwdActivity.class);
            intent.putExtra("appId", appId);
            startActivityForResult(intent, REQUEST_FIND_PASSWORD);
        } catch (Exception e) {
            LogUtils.error(TAG, "[appId:"+ appId +"][reqeustCode:"+ REQUEST_FIND_PASSWORD +"] " +
                    "start findpwd activity failed(Exception)", e);
        }
    }
    
    private void openRegister() {
        String appId = this.getIntent().getStringExtra("appId");
        
        try {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("appId", appId);
            startActivityForResult(intent, REQUEST_REGISTER);
        } catch (Exception e) {
            LogUtils.error(TAG, "[appId:"+ appId +"][reqeustCode:"+ REQUEST_REGISTER +"] " +
                    "start register activity failed(Exception)", e);
        }
    }
    
    /**
     * Passes the temporary uid and the original "username" extra as the account name to the
     * temp-account screen.
     */
    private void openForwardTempAccount(String uid) {
        String appId = this.getIntent().getStringExtra("appId");
        
        try {
            Intent intent = new Intent(this, ForwardTempAccountActivity.class);
            intent.putExtra("appId", appId);
            intent.putExtra("tempUid", uid);
            intent.putExtra("accountName", getIntent().getStringExtra("username"));
            startActivityForResult(intent, REQUEST_REGISTER);
        } catch (Exception e) {
            LogUtils.error(TAG, "[appId:"+ appId +"][reqeustCode:"+ REQUEST_REGISTER +"] " +
                    "start register activity failed(Exception)", e);
        }
    }
    
    private void openRegisterLight() {
        String appId = this.getIntent().getStringExtra("appId");
        
        try {
            Intent intent = new Intent(this, RegisterLightActivity.class);
            intent.putExtra("appId", appId);
            startActivityForResult(intent, REQUEST_REGISTER_LIGHT);
        } catch (Exception e) {
            LogUtils.error(TAG, "[appId:"+ appId +"][reqeustCode:"+ REQUEST_REGISTER_LIGHT +"] " +
                    "start register light activity failed(Exception)", e);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "[requestCode:"+ requestCode +"][resultCode:"+ resultCode +
                        "[data:" + data + "] on activity result ...");
        
        if (REQUEST_FIND_PASSWORD == requestCode 
                || REQUEST_REGISTER == requestCode 
                || REQUEST_REGISTER_LIGHT == requestCode) 
        {
            // Only result code 110 carries credentials to log in with; other results from these
            // screens are ignored. Posting a message makes the login run through dispatchMessage.
            if (110 == resultCode) {
                // With result 110 the returned Intent must be non-null, since its extras are read
                // directly.
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                
                postMessage(MSG_LOGIN_RESULT, bundle);
            }
        } else if (REQUEST_PERSONAL_CENTER == requestCode) {
            // Returns 114 whatever result code the personal centre gave.
            finishWithResult(114);
        } else {
            LogUtils.warn(TAG, "[requestCode:"+ requestCode +"] " +
                    "request code dismatch(100,102,103)");
        }
        
        // The parent class sees every result, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * True only for text that Integer.parseInt accepts with a value from 5000000 to 5999999. Null,
     * non-numeric or out-of-int-range text throws and gives false. Examples: "5999999" is true,
     * while "6000000" and "abc" are false.
     */
    private boolean isNumericAccount(String account) {
        boolean result = false;
        
        // number required
        try {
            int number = Integer.parseInt(account);
            
            if (number >= 5000000) {
                if (number < 6000000) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // not a number
            ;
        }
        
        return result;
    }
    
    private void applyStyle(int style, String account) {
        // Styles 100 and 101 hide the same controls. Style 102 shows the agreement texts, divider
        // and register link, and hides the third-party login. Style 103 shows the third-party
        // prompt and check box as well. In 102 and 103 the lightly-login button is only ever made
        // visible here, so otherwise it keeps its layout default; any other style leaves every
        // control as laid out.
        switch (style) {
            case 100:
                this.thirdLoginPrompt.setVisibility(View.INVISIBLE);                   //第三方登录提示
                this.registerDivider.setVisibility(View.INVISIBLE);                     //注册和登录分割线
                this.thirdLoginCheckBox.setVisibility(View.INVISIBLE);                 //使用第三方登录
                this.loginLightlyButton.setVisibility(View.GONE);                     //一键注册登录
                this.registerNewUserText.setVisibility(View.INVISIBLE);                 //注册
                this.agreeClause1Text.setVisibility(View.INVISIBLE);                     //同意登录文字一
                this.agreeClause2Layout.setVisibility(View.INVISIBLE);                 //同意登录文字二
                break;
            case 101:
                this.thirdLoginPrompt.setVisibility(View.INVISIBLE);
                this.registerDivider.setVisibility(View.INVISIBLE);
                this.thirdLoginCheckBox.setVisibility(View.INVISIBLE);
                this.loginLightlyButton.setVisibility(View.GONE);
                this.registerNewUserText.setVisibility(View.INVISIBLE);
                this.agreeClause1Text.setVisibility(View.INVISIBLE);
                this.agreeClause2Layout.setVisibility(View.INVISIBLE);
                break;
            case 102:
                this.agreeClause1Text.setVisibility(View.VISIBLE);
                this.agreeClause2Layout.setVisibility(View.VISIBLE);
                this.thirdLoginCheckBox.setVisibility(View.INVISIBLE);
                this.thirdLoginPrompt.setVisibility(View.INVISIBLE);
                this.registerDivider.setVisibility(View.VISIBLE);
                this.registerNewUserText.setVisibility(View.VISIBLE);
                
                // show lightly login only for numeric accounts in range
                if (this.isNumericAccount(account)) {
                    this.loginLightlyButton.setVisibility(View.VISIBLE);
                }
                
                break;
            case 103:
                // also show the third login check box
                
                this.agreeClause1Text.setVisibility(View.VISIBLE);
                this.agreeClause2Layout.setVisibility(View.VISIBLE);
                this.thirdLoginCheckBox.setVisibility(View.VISIBLE);
                this.thirdLoginPrompt.setVisibility(View.VISIBLE);
                this.registerDivider.setVisibility(View.VISIBLE);
                this.registerNewUserText.setVisibility(View.VISIBLE);
                
                // show lightly login only for numeric accounts in range
                if (this.isNumericAccount(account)) {
                    this.loginLightlyButton.setVisibility(View.VISIBLE);
                }
                
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the third-party box hides the lightly-login button and the register link;
        // unchecking makes both visible again.
        switch(buttonView.getId()){
            case R.id.uac_thirdlogin_use_third:
                if(thirdLoginCheckBox.isChecked()){
                    loginLightlyButton.setVisibility(View.GONE);
                    registerNewUserText.setVisibility(View.INVISIBLE);
                }else{
                    loginLightlyButton.setVisibility(View.VISIBLE);
                    registerNewUserText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        // Clears the static handler reference before the activity is destroyed.
        handler = null;
        super.onDestroy();
    }
}
