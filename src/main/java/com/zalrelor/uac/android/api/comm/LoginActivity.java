/*
 * Runs a login screen that takes a username and password, or starts registration, password
 * recovery or a registration-free login. onCreate builds and styles the views, wires every
 * listener to this activity, registers a weak handler, and reads the style, appId and stored
 * credentials from the launching intent. Every UI change triggered by a message goes through
 * handleUiMessage, keyed by the MSG_ constants. Credentials are checked in attemptLogin before
 * doLogin sends them through getWsClient() with a callback object. Results from AssistActivity
 * come back in onActivityResult, which posts an automatic login through the handler.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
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
import com.zalrelor.uac.android.common.util.ViewUtils;
import com.zalrelor.uac.android.view.RcodeMessages;

/**
 * 登录界面
 */
public class LoginActivity extends HandlerActivity<LoginActivity>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private static final String TAG = "LoginActivity";

    private static final String agreementUrl = "http://passport.example/help/agreement.html";
    private static final String privacyUrl = "http://passport.example/help/privacy.html";

    /**
     * Request codes passed to startActivityForResult; onActivityResult ignores any result whose
     * code is not one of these three.
     */
    private static final int REQUEST_FIND_PASSWORD = 1;
    private static final int REQUEST_REGISTER = 2;
    private static final int REQUEST_LIGHT_LOGIN = 3;

    // UI消息
    static final int MSG_SHOW_ERROR       = 4;
    /**
     * Message codes dispatched in handleUiMessage; the ones without private are visible to the
     * whole package.
     */
    private static final int MSG_AUTO_LOGIN       = 5;
    private static final int MSG_SET_APP_NAME     = 6;
    static final int MSG_LOGIN_DONE       = 7;
    static final int MSG_FILL_ACCOUNT     = 8;

    /**
     * Static and replaced by a new WeakHandler around the current instance on every onCreate, then
     * registered through setHandler.
     */
    static HandlerActivity.WeakHandler handler = null;

    /**
     * Left package-private, like thirdLoginPrompt and extras, so other classes in the package can
     * reach them, as AppNameUpdater does.
     */
    EditText usernameEdit         = null; // 用户名编辑框
    EditText passwordEdit         = null; // 密码编辑框
    private Button   loginButton  = null; // 登录按钮
    private Button   lightLoginButton      = null; // 免注册登录按钮
    private TextView errorPrompt  = null; // 错误提示

    // 注册相关
    private CheckBox  thirdLoginCheckBox = null;
    private ImageView dividerImage = null;
    TextView thirdLoginPrompt  = null;
    private TextView  forgetPasswordText   = null;
    private TextView  registerText  = null;
    private TextView  agreeClause1Text = null;
    private RelativeLayout agreeClause2Layout  = null;
    private TextView agreementText = null;
    private TextView privacyText = null;
    Button  usernameClearButton  = null; // 用户名清空按钮
    Button  passwordClearButton  = null; // 密码清空按钮

    /**
     * The default style is 102 when the intent has no "style" extra. applyStyle and
     * finishLoggedIn both branch on this value.
     */
    private int     style         = 102;
    private RelativeLayout    loginLayout = null;
    private RelativeLayout    usernameLayout = null;
    private RelativeLayout    passwordLayout = null;
    private TextView  agreeClause2UserText   = null;
    private TextView  agreeClause2AndText   = null;
    /**
     * AppNameUpdater reads its "appName" entry to build the third-party login prompt.
     */
    Bundle   extras        = null;
    /**
     * Together with clickCount, this lets onClick ignore rapid repeated clicks, measured across
     * all clickable views together.
     */
    private long lastClickTime = 0;
    private int clickCount = 0;
    // 用户名输入监听
    TextWatcher usernameWatcher = new UsernameTextWatcher(this);
    // 密码输入监听
    TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is applied before the layout is loaded.
        applyScreenOrientation();
        // A missing "screenOrientation" extra reads as 0, which makes loadLayout receive true; any
        // other value passes false.
        int screenOriention = getIntent().getIntExtra("screenOrientation", 0);
        // 初始化UI
        View view = ResourceLoader.getInstance(getApplicationContext()).loadLayout("uac_other_login",
                (screenOriention==0)?true:false);
        LogUtils.debug(TAG, "on create ...");
        // The content view must be set before the findViewById calls below, which otherwise return
        // null.
        setContentView(view);
        initTitleBar(StringLoader.getInstance().getString("umgr_title_login"),
                R.id.umgr_login_header);

        // 填充各个控件
        loginLayout = (RelativeLayout)findViewById(R.id.uac_other_login_layout);
        usernameLayout = (RelativeLayout)findViewById(R.id.umgr_username_layout);
        usernameEdit     = (EditText)findViewById(R.id.umgr_username);
        passwordLayout = (RelativeLayout)findViewById(R.id.umgr_password_layout);
        passwordEdit     = (EditText)findViewById(R.id.umgr_password);
        forgetPasswordText = (TextView)findViewById(R.id.umgr_forget_password);
        thirdLoginPrompt = (TextView)findViewById(R.id.uac_thirdlogin_use_third_prompt);
        loginButton      = (Button) findViewById(R.id.umgr_login);
        lightLoginButton = (Button) findViewById(R.id.umgr_login_lightly);
        errorPrompt      = (TextView)findViewById(R.id.umgr_login_error_prompt);
        registerText = (TextView)findViewById(R.id.umgr_register_new_user);
        agreeClause1Text   = (TextView)findViewById(R.id.umgr_agree_clause_1);
        agreeClause2Layout = (RelativeLayout)findViewById(R.id.umgr_agree_clause_2_layout);
        agreeClause2UserText = (TextView)findViewById(R.id.umgr_agree_clause_2_user);
        agreementText = (TextView)findViewById(R.id.umgr_agree_clause_2_agreement);
        agreeClause2AndText = (TextView)findViewById(R.id.umgr_agree_clause_2_and);
        privacyText = (TextView)findViewById(R.id.umgr_agree_clause_2_privacy);
        usernameClearButton  = (Button) findViewById(R.id.umgr_username_clear_btn);
        passwordClearButton  = (Button) findViewById(R.id.umgr_password_clear_btn);
        thirdLoginCheckBox = (CheckBox)findViewById(R.id.uac_thirdlogin_use_third);
        dividerImage = (ImageView)findViewById(R.id.umgr_register_divideline);
        // 设置各个控件的样式

        setupViews();
        // 设置点击处理
        usernameEdit.setOnClickListener(this);
        // Taps on every clickable view go to onClick, and edits to the two fields go to the text
        // watchers.
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.setOnClickListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
        forgetPasswordText.setOnClickListener(this);      
        loginButton.setOnClickListener(this);
        lightLoginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        thirdLoginCheckBox.setOnCheckedChangeListener(this);

        // 注册消息处理器
        handler = new HandlerActivity.WeakHandler(this);
        // After this, messages sent through sendMessage and sendMessageWithBundle are handled by
        // handleUiMessage.
        setHandler(handler);

        if (null == getIntent()) {
            LogUtils.info(TAG, "input intent is null, will init");
            initDefaults();
        } else {
        	// Without a "style" extra the value stays 102, matching the field's default.
        	style = getIntent().getIntExtra("style", 102);
        }

        // appId does double duty: applyStyle receives it as the uin checked by isValidUin, and
        // loadAppName uses it to request the app info.
        String appId    = getIntent().getStringExtra("appId");
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");
        String appName = getIntent().getStringExtra("appName");
        // Visibility is set from the style before credentials are filled, so filling never depends
        // on which controls are shown.
        applyStyle(style, appId);
        // 查询App的名字
        loadAppName(appId);
        // 显示用户名、密码
        fillCredentials(username, password);
        // The password is logged only as a fixed mask, never its value.
        LogUtils.info(TAG, "[appId:" + appId + "][username:" + username
                + "[password:******][appName:" + appName + "] on create done ...");
    }

    /**
     * Assigns backgrounds, hints and labels from ResourceLoader and StringLoader; each selector
     * takes a normal and a pressed drawable, and each color state list a pair of hex colors.
     */
    private void setupViews() {
        ResourceLoader  loader  = ResourceLoader.getInstance(getApplicationContext());
        StringLoader    strings = StringLoader.getInstance();
        ViewUtils.setViewBackground(usernameLayout, loader.getDrawable("uac_input",
                true));
        usernameEdit.setHint(strings.getString("umgr_please_input_username"));
        ViewUtils.setViewBackground(usernameClearButton, loader.getDrawable("uac_delete",
                false));
        ViewUtils.setViewBackground(passwordLayout, loader.getDrawable("uac_input",
                true));
        passwordEdit.setHint(strings.getString("umgr_please_input_password"));
        ViewUtils.setViewBackground(passwordClearButton, loader.getDrawable("uac_delete",
                false));
        ViewUtils.setViewBackground(thirdLoginCheckBox,
                loader.getSelector("uac_checkbg_unchecked",
                        "uac_checkbg_checked", false));
        registerText.setText(strings.getString("umgr_whether_register_ornot"));
        forgetPasswordText.setText(strings.getString("umgr_whether_forget_password_ornot"));
        ViewUtils.setViewBackground(loginButton,
                loader.getSelector("uac_btn_green_normal_new",
                        "uac_btn_green_pressed_new", true));
        loginButton.setTextColor(loader.getColorStateList("#868b8f",
                "#ffffff"));
        loginButton.setText(strings.getString("umgr_login"));
        ViewUtils.setViewBackground(lightLoginButton,
                loader.getSelector("uac_btn_gray_normal_new",
                        "uac_btn_gray_pressed_new", true));
        lightLoginButton.setTextColor(loader.getColorStateList("#868b8f",
                "#000000"));
        lightLoginButton.setText(strings.getString("umgr_login_lightly"));
        agreeClause1Text.setText(strings.getString("umgr_login_agree_clause_1"));
        agreeClause2UserText.setText(strings.getString("umgr_agree_clause_2_user"));
        agreementText.setText(strings.getString("umgr_agree_clause_2_agreement"));
        ViewUtils.setViewBackground(agreementText, loader.getDrawable("uac_underline", true));
        agreeClause2AndText.setText(strings.getString("umgr_agree_clause_2_and"));
        privacyText.setText(strings.getString("umgr_agree_clause_2_privacy"));
        ViewUtils.setViewBackground(privacyText, loader.getDrawable("uac_underline", true));
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Known codes are handled here; unknown codes fall through to the default branch and reach
        // only the parent class.
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                // arg1 carries an error code such as 5000 or 5002, mapped to its text by
                // RcodeMessages.
                errorPrompt.setText(RcodeMessages.getMessage(this, msg.arg1));
                break;
            case MSG_AUTO_LOGIN:
                // 填充并自动登录
                Bundle bundle = msg.getData();
                // Sent by onActivityResult after a successful register or recovery; the
                // credentials are shown and logged in at once, without the input checks of
                // attemptLogin.
                String username = bundle.getString("username");
                String password = bundle.getString("password");
                fillCredentials(username, password);
                doLogin(username, password);
                break;
            case MSG_SET_APP_NAME:
                bundle = msg.getData();
                String appName = bundle.getString("appName");

                if (!StringUtil.isEmpty(appName)) {
                }
                break;
            // Whether the screen closes depends on style, see finishLoggedIn.
            case MSG_LOGIN_DONE:
                finishLoggedIn();
                break;
            case MSG_FILL_ACCOUNT:
                bundle = msg.getData();
                fillFromBundle(bundle);
                break;
            default:
                break;
        }

        // 所有消息都交给父类继续处理
        super.handleUiMessage(msg);
    }

    /**
     * Unlike fillCredentials, both fields are set without empty checks, so a missing key clears
     * the field; the login then runs without attemptLogin's validation.
     */
    private void fillFromBundle(Bundle bundle) {
        String username = bundle.getString("username");
        String password = bundle.getString("password");
        usernameEdit.setText(username);
        passwordEdit.setText(password);
        doLogin(username, password);
    }

    @Override
    public void onClick(View v) {
        // A gap of more than 1000 ms resets the count, and only a click that brings the count to 1
        // acts. For clicks at 0, 500 and 900 ms: the first acts, the second makes the count 2 and
        // resets it to 0, and the third acts again.
        long t = System.currentTimeMillis();
        if(t - lastClickTime > 1000) {
            clickCount = 0;
        }
        lastClickTime = t;
        clickCount++;
        if (clickCount == 1) {
            // Taps on the two edit fields land in default and do nothing.
            switch (v.getId()) {
                case R.id.umgr_username_clear_btn:
                    usernameEdit.setText("");
                    break;
                case R.id.umgr_password_clear_btn:
                    passwordEdit.setText("");
                    break;
                case R.id.umgr_register_new_user:
                    startRegister();
                    break;
                case R.id.umgr_forget_password:
                    startFindPassword();
                    break;
                case R.id.umgr_login:
                    attemptLogin();
                    break;
                case R.id.umgr_login_lightly:
                    startLightLogin();
                    break;
                case R.id.umgr_agree_clause_2_agreement:
                    openWebUrl(agreementUrl);
                    break;
                case R.id.umgr_agree_clause_2_privacy:
                    openWebUrl(privacyUrl);
                    break;
                default:
                    break;
            }
        } else {
            clickCount = 0;
        }
    }

    /**
     * Only styles 102 and 103 close the screen with RESULT_OK; for 100, 101 or any other value the
     * activity stays open after login.
     */
    private void finishLoggedIn() {
        switch (style) {
            case 102:
            case 103:
                finishWithCode(Activity.RESULT_OK);
                break;
            default:
                break;
        }
    }

    private void initDefaults() {
    }

    /**
     * The username check runs first, so a bad username reports 5000 even when the password would
     * also fail; either failure posts MSG_SHOW_ERROR and sends no request.
     */
    private void attemptLogin() {
        // 提取输入的用户名、密码
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // 校验用户名输入的有效性
        if (!isSupportedNumber(username)) {
            sendMessage(MSG_SHOW_ERROR, 5000);
            return;
        }

        // 校验输入的密码
        if (!isLongEnough(password)) {
            sendMessage(MSG_SHOW_ERROR, 5002);
            return;
        }

        // 执行登录
        doLogin(username, password);
    }

    /**
     * The password is filled only when the username is non-empty too; the plain-text
     * transformation applies only when isCtNumber accepts the username.
     */
    private void fillCredentials(String username, String password) {
        if (!StringUtil.isEmpty(username)) {
            usernameEdit.setText(username);

            if (!StringUtil.isEmpty(password)) {
                passwordEdit.setText(password);

                // 满足条件的账号使密码可见
                if (isCtNumber(username)) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Redraws the field so the changed transformation shows without waiting for
                    // other input.
                    passwordEdit.postInvalidate();
                }
            }
        }
    }

    /**
     * With an empty appId no request is made and only a warning is logged; otherwise the result
     * goes to AppInfoCallback2.
     */
    private void loadAppName(String appId) {
        if (!StringUtil.isEmpty(appId)) {
            getWsClient().getAppInfo(appId, new AppInfoCallback2(this));
        } else {
            LogUtils.warn(TAG, "appId is empty while set app name");
        }
    }

    /**
     * appId is read from the launching intent on each call, so every login path sends the same
     * one; the loading indicator is shown before the request starts.
     */
    private void doLogin(String username, String password) {
        // 调用登录接口
        String appId = getIntent().getStringExtra("appId");
        setLoadingVisible(true);
        getWsClient().login(username, password, appId, new LoginCallback2(this));
    }

    /**
     * Opens AssistActivity with requestCode extra 117 plus appId and appKey; its result returns
     * under REQUEST_FIND_PASSWORD. A failure to start is logged and the screen stays as it is.
     */
    private void startFindPassword() {
        String appId = getIntent().getStringExtra("appId");
        
    	try {
    		Intent myIntent = new Intent(LoginActivity.this, AssistActivity.class);
        	myIntent.putExtra("requestCode", 117);	        	
        	myIntent.putExtra("appId", appId);
        	myIntent.putExtra("appKey", getIntent().getStringExtra("appKey"));
    		startActivityForResult(myIntent, REQUEST_FIND_PASSWORD);

        } catch (Exception e) {
            LogUtils.error(TAG, "[appId:" + appId
                    + "][reqeustCode:" + REQUEST_FIND_PASSWORD + "] start findpwd activity failed(Exception)", e);
        }
    }
       
    /**
     * Same launch as startFindPassword, but with requestCode extra 116, and the result returns
     * under REQUEST_REGISTER.
     */
    private void startRegister() {
        String appId = getIntent().getStringExtra("appId");

        try {
        	Intent myIntent = new Intent(LoginActivity.this, AssistActivity.class);
        	myIntent.putExtra("requestCode", 116);
        	myIntent.putExtra("appId", appId);
        	myIntent.putExtra("appKey", getIntent().getStringExtra("appKey"));
        	startActivityForResult(myIntent, REQUEST_REGISTER);

        } catch (Exception e) {
            LogUtils.error(TAG, "[appId:" + appId
                    + "][reqeustCode:" + REQUEST_REGISTER + "] start register activity failed(Exception)", e);
        }
    }

    /**
     * No activity is started here; registerLightly reports to RegisterCallback, and
     * REQUEST_LIGHT_LOGIN appears only in the log text.
     */
    private void startLightLogin() {
        String appId = getIntent().getStringExtra("appId");

        try {
        	setLoadingVisible(true);
            getWsClient().registerLightly(appId, new RegisterCallback(this));

        } catch (Exception e) {
            LogUtils.error(TAG, "[appId:" + appId
                    + "][reqeustCode:" + REQUEST_LIGHT_LOGIN + "] start register light activity failed(Exception)", e);
        }
    }

    /**
     * For codes 1, 2 or 3, only resultCode 110 starts a login; the credentials in data travel in a
     * bundle to MSG_AUTO_LOGIN, so the login runs in handleUiMessage. The parent sees every
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "[requestCode:" + requestCode + "]"
                + "[resultCode:" + resultCode + "[data:" + data + "] on activity result ...");

        if (REQUEST_FIND_PASSWORD != requestCode
                && REQUEST_REGISTER != requestCode
                && REQUEST_LIGHT_LOGIN != requestCode) {
                LogUtils.warn(TAG, "[requestCode:" + requestCode + "] request code dismatch(1,2,3)");
        } else {
            // Any result code other than 110 changes nothing on this screen.
            if (110 == resultCode) {
                // 获取注册用户、密码
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");

                // 发送自动登录消息
                Bundle bundle = new Bundle();
                bundle.putString("username", username);
                bundle.putString("password", password);
                sendMessageWithBundle(MSG_AUTO_LOGIN, bundle);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Accepts only integers from 5000000 to 5999999. "5123456" gives true, "6000000" gives false,
     * and a null, non-numeric or out-of-int-range string makes parseInt throw, which is caught, so
     * the result stays false.
     */
    private boolean isValidUin(String uin) {
        boolean ret = false;
        
        try {
            int u = Integer.parseInt(uin);
            
            if (u >= 5000000 && u < 6000000) {
                ret = true;
            }
        } catch (Exception e) {
        }
        
        return ret;
    }

    /**
     * Styles 100 and 101 hide the same set of controls. 102 shows the agreement clauses, divider
     * and register link and hides the third-party controls; 103 shows those too. The light login
     * button is only ever made visible here, when isValidUin accepts the appId; otherwise it keeps
     * its layout state. Other style values change nothing.
     */
    private void applyStyle(int style, String uin) {
    	
        switch (style) {
        case 100:
            thirdLoginPrompt.setVisibility(View.INVISIBLE);
            dividerImage.setVisibility(View.INVISIBLE);
            thirdLoginCheckBox.setVisibility(View.INVISIBLE);
            lightLoginButton.setVisibility(View.INVISIBLE);
            registerText.setVisibility(View.INVISIBLE);
            agreeClause1Text.setVisibility(View.INVISIBLE);
            agreeClause2Layout.setVisibility(View.INVISIBLE);
            break;

        case 101:
            thirdLoginPrompt.setVisibility(View.INVISIBLE);
            dividerImage.setVisibility(View.INVISIBLE);
            thirdLoginCheckBox.setVisibility(View.INVISIBLE);
            lightLoginButton.setVisibility(View.INVISIBLE);
            registerText.setVisibility(View.INVISIBLE);
            agreeClause1Text.setVisibility(View.INVISIBLE);
            agreeClause2Layout.setVisibility(View.INVISIBLE);
            break;
        case 102:
            agreeClause1Text.setVisibility(View.VISIBLE);
            agreeClause2Layout.setVisibility(View.VISIBLE);
            thirdLoginCheckBox.setVisibility(View.INVISIBLE);
            thirdLoginPrompt.setVisibility(View.INVISIBLE);
            dividerImage.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
            // appId在指定范围内时才显示免注册登录按钮
            if (isValidUin(uin)) {
              lightLoginButton.setVisibility(View.VISIBLE);
            } else {
            }
            break;
        case 103:
            agreeClause1Text.setVisibility(View.VISIBLE);
            agreeClause2Layout.setVisibility(View.VISIBLE);
            thirdLoginCheckBox.setVisibility(View.VISIBLE);
            thirdLoginPrompt.setVisibility(View.VISIBLE);
            dividerImage.setVisibility(View.VISIBLE);
            registerText.setVisibility(View.VISIBLE);
            // appId在指定范围内时才显示免注册登录按钮
            if (isValidUin(uin)) {
              lightLoginButton.setVisibility(View.VISIBLE);
            } else {
            }
            break;
        default:
            break;
        }
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box hides the light login button and the register link, and unchecking
		// shows both, without consulting style or isValidUin.
		switch (buttonView.getId()) {
		case R.id.uac_thirdlogin_use_third:
			if(thirdLoginCheckBox.isChecked()) {
				lightLoginButton.setVisibility(View.INVISIBLE);
				registerText.setVisibility(View.INVISIBLE);
			} else {
				lightLoginButton.setVisibility(View.VISIBLE);
	            registerText.setVisibility(View.VISIBLE);			
			}
		}
	}
    
    /**
     * An empty url is only logged. Otherwise AssistActivity opens with requestCode extra 115 and
     * the url, through startActivity, so no result ever reaches onActivityResult.
     */
    private void openWebUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            LogUtils.error(TAG, "The url is url:" + url);
        } else {
        	try {
	            Intent myIntent = new Intent(LoginActivity.this, AssistActivity.class);
	        	myIntent.putExtra("requestCode", 115);
	        	myIntent.putExtra("url", url);
	        	startActivity(myIntent);
            } catch (Exception e) {
                LogUtils.error(TAG, "Get view error! url="+ url +" and error="+ e.getMessage());
            }
        }
    }

    /**
     * Holds the AppInfoCallback2 to reach its activity; run formats "umgr_login_use_third_format"
     * with the app name from the activity's extras into thirdLoginPrompt, and leaves the prompt
     * unchanged when the name is empty.
     */
    static class AppNameUpdater implements Runnable {
        final AppInfoCallback2 callback;

        AppNameUpdater(AppInfoCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            String appName = callback.activity.extras.getString("appName");
            if (!StringUtil.isEmpty(appName)) {
                String prompt = StringLoader.getInstance().format(
                        "umgr_login_use_third_format",
                        appName);
                callback.activity.thirdLoginPrompt.setText(prompt);
            }
        }
    }
}
