/*
 * Login screen for username and password, with a checkbox that switches the same fields to a
 * third-party login. onCreate binds views and listeners, registers a handler kept in the static
 * sHandler, reads the appId, username and password extras, requests the app's info asynchronously
 * and pre-fills the fields. The login button validates the password, then sends either a password
 * login or a third-party login through the web-service client, each with a callback object bound
 * to this activity. Register and find-password screens are started for a result, and credentials
 * they return are posted as MSG_AUTO_LOGIN so dispatchMessage fills the fields and logs in. The
 * forward screen's result finishes this activity with code 113.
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
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

public class LoginForwardActivity extends HandlerActivity<LoginForwardActivity> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "LoginForwardActivity";

	/**
	 * Static and package-visible; assigned in onCreate and set back to null in onDestroy, so it is
	 * null before creation and after destruction.
	 */
	static ActivityHandler sHandler = null;
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult treats 100, 102 and 103
	 * alike (auto login on result 110) and handles 104 separately.
	 */
	private static final int RC_FORGET_PASSWORD = 100;
	private static final int RC_REGISTER = 102;
	private static final int RC_LOGIN = 103;
	private static final int RC_FORWARD = 104;
	
	/**
	 * Message codes handled in dispatchMessage; MSG_ERROR_PROMPT and MSG_THIRD_BOUND are
	 * package-visible, while MSG_AUTO_LOGIN is only posted from onActivityResult.
	 */
	static final int MSG_ERROR_PROMPT = 0x11;
	private static final int MSG_AUTO_LOGIN = 0x12;
	static final int MSG_THIRD_BOUND = 0x13;
	
	static boolean testBaidu = false;
	static boolean testQQ = false;
	
	AutoCompleteTextView usernameInput = null;
	EditText passwordInput = null;  
	private Button thirdLoginButton = null;
	View baiduLoginButton = null;
	View qqLoginButton = null;
	private TextView errorPrompt = null;
	private TextView forgetPasswordView = null;
	private TextView registerView = null;
	private TextView agreementView = null;
	private TextView privacyView = null;

	private CheckBox useThirdCheckBox = null;
	TextView useThirdPrompt = null;
	
	Button usernameClearButton = null;
	Button passwordClearButton = null;
	
	/**
	 * Mirrors the third-party checkbox through onCheckedChanged; it decides the login branch and
	 * whether thirdId and src_hash are added to the forward result.
	 */
	private boolean useThird = false;
	
	/**
	 * Read when the forward screen returns, and only when useThird is set; this class never
	 * assigns them.
	 */
	String thirdId = null;
	String srcHash = null;
	String thirdAccount = null;
	
	//应用信息
	Bundle appInfo = null;
	
	//输入框监听
	TextWatcher usernameWatcher = new LoginForwardTextWatcher(this);
	/**
	 * Both watchers are created with this activity at construction and attached to their inputs in
	 * onCreate.
	 */
	TextWatcher passwordWatcher = new LoginForwardPasswordWatcher(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        LogUtils.debug(TAG, "on create ...");
        
        // Orientation is applied before setContentView inflates the layout.
        applyScreenOrientation();
        
        setContentView(R.layout.uac_login_forward);
        
        initTitle(R.string.umgr_title_login);
        
        usernameInput = (AutoCompleteTextView) findViewById(R.id.uac_thirdlogin_username);
        passwordInput = (EditText) findViewById(R.id.uac_thirdlogin_password);
        forgetPasswordView = (TextView) findViewById(R.id.umgr_forget_password);
		thirdLoginButton = (Button) findViewById(R.id.uac_thirdlogin);
		errorPrompt = (TextView) findViewById(R.id.uac_thirdlogin_error_prompt);
        registerView = (TextView) findViewById(R.id.umgr_register_new_user);
        agreementView = (TextView) findViewById(R.id.uac_thirdlogin_agree_clause_2_agreement);
        privacyView = (TextView) findViewById(R.id.uac_thirdlogin_agree_clause_2_privacy);
        
        useThirdCheckBox = (CheckBox) findViewById(R.id.uac_thirdlogin_use_third);
        useThirdPrompt = (TextView) findViewById(R.id.uac_thirdlogin_use_third_prompt);
        
        usernameClearButton = (Button) findViewById(R.id.uac_thirdlogin_username_clearbtn);
        passwordClearButton = (Button) findViewById(R.id.uac_thirdlogin_password_clearbtn);
        baiduLoginButton = findViewById(R.id.uac_baidu_login);
        qqLoginButton = findViewById(R.id.uac_qq_login);
        
        // Username suggestions come from SuggestAdapter using the uac_suggest row layout.
        usernameInput.setAdapter(new SuggestAdapter(this, R.layout.uac_suggest, true));
        usernameInput.setOnClickListener(this);
        usernameInput.addTextChangedListener(usernameWatcher);
        
        passwordInput.setOnClickListener(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        
        forgetPasswordView.setOnClickListener(this);
        thirdLoginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        
        useThirdCheckBox.setOnCheckedChangeListener(this);
        
        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        
        // The handler is created and registered before any web-service request in this activity is
        // started.
        sHandler = new ActivityHandler(this);
		setMessageHandler(sHandler);
		
		Intent intentFromMine = getIntent();
		if(null == intentFromMine){
			onIntentMissing();
		}
		
		//获取应用id
		String appId = getIntent().getStringExtra("appId");
		
		//获取待填充的登录帐号和密码
		String username = getIntent().getStringExtra("username");
		// getStringExtra returns null for a missing extra; loadAppName and fillCredentials check
		// each value with StringUtil.isEmpty before using it.
		String password = getIntent().getStringExtra("password");
		
		//加载APP名字
		loadAppName(appId);
		
		//填充帐号和密码
		fillCredentials(username, password);
		
		// The password is masked as *** in the log, while appId and username are written as given.
		LogUtils.info(TAG, "[appId:"+appId+"]"
						+"[username:"+username+"[password:***] on create done ...");
    }
	
	/**
	 * 处理主线程消息
	 * @param message 由主线程处理
	 */
	@Override
	public void dispatchMessage(Message message){
		// Each case updates the views, and then every message, handled here or not, is passed on
		// to super.dispatchMessage.
		switch(message.what){
			case MSG_ERROR_PROMPT:
				// arg1 holds a numeric result code, which RcodeMessages maps to a string resource;
				// login() relies on this with code 5002 for a rejected password.
				errorPrompt.setText(RcodeMessages.getStringResId(message.arg1));
				break;
				
			case MSG_AUTO_LOGIN:
				//获取参数
				Bundle bundle = message.getData();
				// The fields are filled before the login so the screen shows the credentials being
				// submitted; this is the path for accounts returned by register or find-password.
				String username = bundle.getString("username");
				String password = bundle.getString("password");
				
				//填充帐号和密码
				fillCredentials(username, password);
				
				//自动登陆
				loginPassword(username, password);
				
				break;
				
			case MSG_THIRD_BOUND:
				Bundle boundData = message.getData();
				
				String boundUsername = boundData.getString("username");
				
				// When the box was checked, unchecking it fires onCheckedChanged, which sets
				// useThird to false, so the next login goes by password for the bound username.
				useThirdCheckBox.setChecked(false);
				
				usernameInput.setText(boundUsername);
				
				errorPrompt.setText(R.string.umgr_third_binded);
				break;
		}
		
		super.dispatchMessage(message);
	}
	
	@Override
	public void onClick(View view) {
		
		// Both clear buttons set empty text, which also reaches the text watchers attached in
		// onCreate.
		switch(view.getId()){
			
			case R.id.umgr_register_new_user:
				openRegister();
				break;
				
			case R.id.umgr_forget_password:
				openFindPassword();
				break;
				
			case R.id.uac_thirdlogin_username_clearbtn:
				usernameInput.setText("");
				break;
				
			case R.id.uac_thirdlogin_password_clearbtn:
				passwordInput.setText("");
				break;
				
			case R.id.uac_thirdlogin:
				login();
				break;
				
			case R.id.uac_thirdlogin_agree_clause_2_agreement:
				// Agreement and privacy both open ClauseActivity and differ only in the title
				// string resource passed as clauseTitleId.
				Intent intentAgree = new Intent(this, ClauseActivity.class);
				intentAgree.putExtra("clauseTitleId", R.string.umgr_title_agreement);
				startActivity(intentAgree);
				break;
				
			case R.id.uac_thirdlogin_agree_clause_2_privacy:
				Intent intentPrivacy = new Intent(this, ClauseActivity.class);
				intentPrivacy.putExtra("clauseTitleId", R.string.umgr_title_privacy);
				startActivity(intentPrivacy);
				break;
				
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		switch(button.getId()){
			case R.id.uac_thirdlogin_use_third:
				// useThird simply follows the box state; any other button reaching this listener
				// is ignored.
				if(useThirdCheckBox.isChecked()){
					useThird = true;
				}
				else{
					useThird = false;
				}
				
				break;
		}
		
	}
	
	private void onIntentMissing() {
		
	}
	
	/**
	 * In third-party mode, the typed username and password are handed to loginThird as thirdId and
	 * srcHash.
	 */
	private void login(){
		
		String username = usernameInput.getText().toString();
		
		String password = passwordInput.getText().toString();
		
		//密码校验
		if(!isValidPassword(password)){
			// Validation runs before either branch; a rejected password posts the error prompt
			// with code 5002, and no request is sent.
			sendMessage(MSG_ERROR_PROMPT, 5002);
			return;
		}
		
		if(useThird){
			loginThird(username, password);
		}
		else{
			loginPassword(username, password);
		}
		
	}
	
	private void fillCredentials(String username, String password){
		// The password is filled only when a username is also present; for example, an empty
		// username with password "x" leaves both fields unchanged.
		if(!StringUtil.isEmpty(username)){
			usernameInput.setText(username);
			
			if(!StringUtil.isEmpty(password)){
				passwordInput.setText(password);
				
				//设置CT号码时，密码可见
				if(isCtNumber(username)){
					// For a username that isCtNumber accepts, HideReturnsTransformationMethod
					// shows the password as plain text, and postInvalidate requests a redraw.
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordInput.postInvalidate();
				}
				
			}
		}
	}
	
	/**
	 * 加载应用名称
	 * @param appId
	 */
	private void loadAppName(String appId){
		// With an empty appId, no request is made and appInfo keeps its current value, so
		// startForwardActivity then sends no appName.
		if(!StringUtil.isEmpty(appId)){
			getWsClient().getAppInfo(appId, new LoginForwardAppInfoCallback(this));
		}
		else{
			LogUtils.warn(TAG, "appId is empty while set app name");
		}
	}
	
	/**
	 * 帐号密码登陆<br>
	 * 1.用户主动登陆<br>
	 * 2.用户打开注册后，自动登陆<br>
	 * 3.用户打开找回密码后，自动登陆<br>
	 * @param username 用户名
	 * @param password 登陆密码
	 */
	private void loginPassword(String username, String password){
		
		// appId is read from the launching intent on every call rather than cached.
		String appId = getIntent().getStringExtra("appId");
		
		setLoading(true);
		
		// The login result arrives in LoginForwardLoginCallback, which is given this activity.
		getWsClient().login(username, password, appId, new LoginForwardLoginCallback(this));
	}
	
	/**
	 * 三方帐号登陆
	 * @param thirdId 三方id
	 * @param srcHash 三方hash
	 */
	private void loginThird(String thirdId, String srcHash){
		String appId = getIntent().getStringExtra("appId");
		
		setLoading(true);
		
		// Besides this activity, the third-party callback also receives thirdId.
		getWsClient().loginThird(appId, thirdId, srcHash, new LoginForwardThirdLoginCallback(this, thirdId));
	}
	
	/**
	 * 进入ForwardActivity页面<br>
	 * @param thirdId 三方id
	 * @param thirdAccount 帐号
	 */
	final void startForwardActivity(String thirdId, String thirdAccount){
		String appId = getIntent().getStringExtra("appId");
		
		try{
			Intent intent = new Intent(this, ForwardActivity.class);
			intent.putExtra("appId", appId);
			intent.putExtra("thirdId", thirdId);
			// The account is passed under the key "username"; appName is added only when appInfo
			// has been loaded and holds a non-empty name.
			intent.putExtra("username", thirdAccount);
			
			if(null != appInfo){
				String appName = appInfo.getString("appName");
				if(!StringUtil.isEmpty(appName)){
					intent.putExtra("appName", appName);
				}
			}
			
			startActivityForResult(intent, RC_FORWARD);
		}
		catch(Exception e){
			LogUtils.error(TAG, "[appId:"+appId+"]"
					+"[thirdId:"+thirdId+"]"
					+" start forward activity failed(Exception)", e);
		}
	}
	
	/**
	 * 进入找回密码页面<br>
	 */
	private void openFindPassword(){
		String appId = getIntent().getStringExtra("appId");
		
		try{
			Intent intent = new Intent(this, FindPwdActivity.class);
			
			intent.putExtra("appId", appId);
			
			// Started for a result so that credentials returned with result code 110 lead to an
			// automatic login in onActivityResult.
			startActivityForResult(intent, RC_FORGET_PASSWORD);
		}
		catch(Exception e){
			LogUtils.error(TAG, "[appId:"+appId+"] start findpwd activity failed(Exception)", e);
		}
	}
	
	/**
	 * 进入注册页面<br>
	 */
	private void openRegister(){
		String appId = getIntent().getStringExtra("appId");
		
		try{
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("appId", appId);
			// Handled like find-password: a 110 result carries username and password back for auto
			// login.
			startActivityForResult(intent, RC_REGISTER);
		}
		catch(Exception e){
			LogUtils.error(TAG, "[appId:"+appId+"] start register activity failed(Exception)", e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		LogUtils.info(TAG, "[requestCode:"+requestCode+"]"
				+"[resultCode:"+resultCode
				+"[data:"+data+"] on activity result ...");
		
		if(RC_FORGET_PASSWORD == requestCode || RC_REGISTER == requestCode || RC_LOGIN == requestCode){
			// For result 110, data is expected to carry the credentials; they are posted as
			// MSG_AUTO_LOGIN rather than used directly, so filling and login happen in
			// dispatchMessage.
			if(110 == resultCode){
				String username = data.getStringExtra("username");
				String password = data.getStringExtra("password");
				
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("password", password);
				
				sendMessageWithData(MSG_AUTO_LOGIN, bundle);
			}
		}
		else if(RC_FORWARD == requestCode){
			// thirdId and src_hash go in first, then putExtras copies data's extras over them, so
			// a key present in both takes the value from data.
			Intent intentResult = new Intent();

			if(useThird){
				intentResult.putExtra("thirdId", thirdId);
				intentResult.putExtra("src_hash", srcHash);	
			}
			
			if(null != data){
				intentResult.putExtras(data);
			}
			
			
			// Finishes with result code 113, carrying the merged extras.
			finishWithIntent(113, intentResult);
			
		}
		else{
			LogUtils.warn(TAG, "[requestCode:"+requestCode+"] request code dismatch("+RC_FORWARD+","+RC_FORGET_PASSWORD+","+RC_REGISTER+","+RC_LOGIN+")");
		}
		
		// super.onActivityResult is called for every request code, matched or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy(){
		sHandler = null;
		super.onDestroy();
	}
    
}
