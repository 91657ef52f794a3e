/*
 * Authorization screen that shows the logged-in account and the requesting app, then requests
 * either an authorization code or a token for that app. onCreate binds views, registers a static
 * handler and posts MSG_LOAD_ACCOUNT. loadAccount reads the login info and starts user-info and
 * app-info requests; their callbacks call handleUserInfo and handleAppInfo, which post bundles for
 * dispatchMessage to render. Logo and avatar bytes are held in fields and drawn when MSG_APP_LOGO
 * or MSG_USER_AVATAR arrives. An optional countdown, guarded by abortCountdown, authorizes
 * automatically unless the user acts first or the screen is destroyed.
 */
package com.zalrelor.uac.android.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

public class OAuth2Activity extends HandlerActivity<OAuth2Activity> implements View.OnClickListener {

	private static final String TAG = "OAuth2Activity";
	
	private static final int MSG_LOAD_ACCOUNT = 0x11;
	static final int MSG_ERROR = 0x12;
	private static final int MSG_APP_INFO = 0x13;
	private static final int MSG_USER_INFO = 0x14;
	private static final int MSG_COUNTDOWN = 0x15;

	/**
	 * Handled by decoding appLogoBytes or userAvatarBytes respectively; a null array leaves the
	 * image unchanged.
	 */
	static final int MSG_APP_LOGO = 0x16;
	static final int MSG_USER_AVATAR = 0x17;
	
	private static ActivityHandler sHandler = null;
	
	private ImageView appLogoView = null;
	byte[] appLogoBytes = null;
	
	private TextView appNameView = null;
	
	private ImageView userAvatarView = null;
	byte[] userAvatarBytes = null;
	
	private TextView userNameView = null;
	
	private TextView switchUserView = null;
	
	private Button authButton = null;
	
	private TextView scopeView = null;
	
	private TextView allowPromptView = null;
	
	//登陆账号
	private LoginInfo account = null;
	
	//应用信息
	private Bundle appExtras = null;
	
	//用于控制Activity退出后 倒计时认证是否继续执行
	private boolean abortCountdown = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LogUtils.debug(TAG, "on create ...");
		
		applyScreenOrientation();
		
		setContentView(R.layout.uac_auth);
		
		initTitle(R.string.umgr_title_auth);
		
		appLogoView = (ImageView) findViewById(R.id.umgr_auth_3th_logo);
		appNameView = (TextView) findViewById(R.id.umgr_auth_3th_name);
		userAvatarView = (ImageView) findViewById(R.id.umgr_auth_user_logo);
		userNameView = (TextView) findViewById(R.id.umgr_auth_user);
		switchUserView = (TextView) findViewById(R.id.umgr_auth_switch_user);
		authButton = (Button) findViewById(R.id.umgr_auth_btn_auth);
		scopeView = (TextView) findViewById(R.id.umgr_auth_scope);
		allowPromptView = (TextView) findViewById(R.id.umgr_auth_prompt_allow);
		allowPromptView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		
		authButton.setOnClickListener(this);
		switchUserView.setOnClickListener(this);
		
		sHandler = new ActivityHandler(this);
		setMessageHandler(sHandler);
		
		//获取应用id，应用key
		String appId = getIntent().getStringExtra("appId");
		String appKey = getIntent().getStringExtra("appKey");
		
		String uid = getIntent().getStringExtra("uid");
		
		//倒计时认证标识，默认false
		boolean countDown = getIntent().getBooleanExtra("countdown", false);

		// Account loading is posted as a message and runs from dispatchMessage instead of directly
		// inside onCreate.
		sendEmptyMessage(MSG_LOAD_ACCOUNT);
		
		// countDown is read here only for this log, and startCountdown reads the extra again;
		// appKey is logged as *** or null.
		LogUtils.info(TAG, "[appId:"+appId+"]"
					+"[appKey:"+(null == appKey ? null : "***")+"]"
					+"[uid:"+uid+"]"
					+"[countDown:"+countDown+"] on create done ...");
		
	}
	
	@Override
	protected void onDestroy(){
		// abortCountdown is also set, so any MSG_COUNTDOWN handled afterwards takes the else
		// branch instead of authorizing.
		sHandler = null;
		
		//在Activity退出时，停止认证处理
		abortCountdown = true;
		
		super.onDestroy();
	}
	
	@Override
	public void dispatchMessage(Message message){
		switch(message.what){
		
			case MSG_LOAD_ACCOUNT:
				loadAccount();
				break;
				
			case MSG_ERROR:
				// arg1 is a result code that RcodeMessages maps to a string resource, shown as a
				// long toast.
				showLongToastResId(RcodeMessages.getStringResId(message.arg1));
				break;
				
			case MSG_APP_INFO:
				String appName = message.getData().getString("appName");
				// The name and prompt change only for a non-empty name; scopes are rendered either
				// way, and showScopes ignores an empty value.
				if(!StringUtil.isEmpty(appName)){
					appNameView.setText(appName);
					
					String tip = String.format(getString(R.string.umgr_allow_3th_access_format), appName);
					allowPromptView.setText(tip);
					
				}
				
				showScopes(message.getData().getString("appScope"));
				break;
			
			case MSG_USER_INFO:
				String username = message.getData().getString("username");
				String nickname = message.getData().getString("nickname");
				
				// With a nickname, the label becomes nickname(username), for example "nick(u1)";
				// otherwise it is the plain username.
				String showname = username;
				if(!StringUtil.isEmpty(nickname)){
					showname = nickname+"("+username+")";
				}
				
				userNameView.setText(showname);
				break;
				
			case MSG_COUNTDOWN:
				// Trace: startCountdown sends 30 after one second; the ticks for 30 down to 1 each
				// show the number and schedule count minus one a second later, and the tick
				// carrying 0 calls authorize, about 31 seconds after the start.
				int count = message.arg1;
				
				// abortCountdown starts true, so ticks do nothing until startCountdown clears it.
				// Setting it again stops the chain at the next tick, restoring the plain button label.
				if(!abortCountdown && count > 0){
					String cntDownFormat = getString(R.string.umgr_auth_and_login_format);
					authButton.setText(String.format(cntDownFormat, count));
					
					--count;
					sendDelayedMessage(MSG_COUNTDOWN, count, 1000L);
				}
				else if(!abortCountdown && count == 0){
					authorize();
				}
				else{
					LogUtils.info(TAG, "[abortCountdown:"+abortCountdown+"][count:"+count+"] countdown over ...");
					authButton.setText(R.string.umgr_auth_and_login);
				}
				
				break;
				
			case MSG_APP_LOGO:
				setImageBytes(appLogoView, appLogoBytes);
				break;
				
			case MSG_USER_AVATAR:
				setImageBytes(userAvatarView, userAvatarBytes);
				break;
		}
		
		super.dispatchMessage(message);
	}

	@Override
	public void onClick(View view) {
		
		// Each action sets abortCountdown first, so a pending countdown tick ends in the else
		// branch instead of authorizing.
		switch(view.getId()){
			
			case R.id.umgr_auth_switch_user:
				//切换用户，停止认证倒计时
				abortCountdown = true;
				switchUser();
				break;
				
			case R.id.umgr_auth_btn_auth:
				//立即授权，停止认证倒计时
				abortCountdown = true;
				authorize();
				break;
				
			case R.id.umgr_title_back:
				//返回
				abortCountdown = true;
				// Back cancels with code -1 and no data.
				finishWithResult(RESULT_CANCELED, -1, null);
				break;
		}
		
	}
	
	@Override
	protected void resetCountdown(){
		abortCountdown = true;
	}
	
	private void setImageBytes(ImageView imageView, byte[] bytes){
		// A null array is ignored; a decode that throws is logged without the exception, and the
		// view keeps its image.
		if(null != bytes){
			try{
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}
			catch(Exception e){
				LogUtils.error(TAG, "decode and set image bitmap failed(Exception)");
			}
		}
		
	}
	
	private void showScopes(String scope){
		if(!StringUtil.isEmpty(scope)){
			// Entries are numbered from 1 and joined with newlines, so "a,b" gives "1  " plus
			// label(a), then "\n2  " plus label(b); split drops trailing empty strings, so "a,b,"
			// still yields two entries.
			String[] scopes = scope.split(",");
			
			int count = 1;
			StringBuffer scopesBuffer = new StringBuffer();
			for(String scp : scopes){
				if(1 == count){
					scopesBuffer.append(count).append("  ").append(ScopeResolver.getScopeLabel(this, scp));
				}
				else{
					scopesBuffer.append("\n").append(count).append("  ").append(ScopeResolver.getScopeLabel(this, scp));
				}
				
				++count;
			}
			
			scopeView.setText(scopesBuffer.toString());
		}
		
	}
	
	/**
	 * 加载登录帐号、用户信息和应用信息<br>
	 */
	private void loadAccount(){
		setLoading(true);
		account = getConnection().getLoginInfo();

		// Without a login, the screen finishes with RESULT_OK and code 5004, and no request is
		// made.
		if(null == account){
			// 没有帐号时
			finishWithResult(RESULT_OK, 5004, null);
		}
		else{
			// 已登陆时，加载已登录用户名
			userNameView.setText(account.getUser());
			
			//加载用户信息
			getWsClient().getUserInfo(account.getUid(), new OAuth2UserInfoCallback(this));
			
			//加载应用信息
			String appId = getIntent().getStringExtra("appId");
			// Both requests are issued without waiting on each other, so handleUserInfo and
			// handleAppInfo may run in either order.
			getWsClient().getAppInfo(appId, new OAuth2AppInfoCallback(this));
		}
	}
	
	void handleAppInfo(int rcode, String appId, Bundle appInfo){
		// appInfo is expected to be non-null; only a non-empty name and scope go into the bundle,
		// and the logo request starts here directly rather than through a message.
		String appName = appInfo.getString("appName");
		String appLogoUrl = appInfo.getString("appLogoUrl");
		String appScope = appInfo.getString("appScope");
		
		Bundle bundle = new Bundle();
		if(!StringUtil.isEmpty(appName)){
			bundle.putString("appName", appName);
		}
		
		
		if(!StringUtil.isEmpty(appLogoUrl)){
			loadAppLogo(appLogoUrl);
		}
		
		if(!StringUtil.isEmpty(appScope)){
			bundle.putString("appScope", appScope);
		}
		
		// appExtras is stored after the message is posted; authorize reads appScope from it and
		// uses "" while it is still null.
		sendMessageWithData(MSG_APP_INFO, bundle);
		
		//保存应用信息，授权时读取权限列表
		appExtras = appInfo;
	}
	
	/**
	 * 加载应用logo图片<br>
	 * @param url logo图片url
	 */
	private void loadAppLogo(String url){
		getWsClient().getLogo(url, new OAuth2AppLogoCallback(this));
	}
	

	/**
	 * 加载用户头像图片<br>
	 * @param url 用户头像图片URL
	 */
	private void loadUserAvatar(String url){
		// The same getLogo call as the app logo, told apart only by the callback class.
		getWsClient().getLogo(url, new OAuth2UserAvatarCallback(this));
	}
	
	/**
	 * 开始倒计时认证<br>
	 */
	final void startCountdown(){
		//倒计时标识
		boolean countDown = getIntent().getBooleanExtra("countdown", false);
		
		// Runs only when the launching intent sets "countdown" to true; abortCountdown is cleared
		// before the first tick is scheduled so that tick is not ignored.
		if(countDown){
			abortCountdown = false;
			sendDelayedMessage(MSG_COUNTDOWN, 30, 1000L);
		}
	}
	
	/**
	 * 处理用户信息
	 */
	final void handleUserInfo(int rcode, Bundle userInfo){
		// Only a non-empty nickname goes into the bundle; a non-empty avatar URL starts a separate
		// image request.
		String nickname = userInfo.getString("nickname");
		String headIconUrl = userInfo.getString("headIconUrl");
		
		Bundle bundle = new Bundle();
		// account is non-null here, because user info is only requested after loadAccount
		// found a login.
		bundle.putString("username", account.getUser());
		
		if(!StringUtil.isEmpty(nickname)){
			bundle.putString("nickname", nickname);
		}
		
		if(!StringUtil.isEmpty(headIconUrl)){
			loadUserAvatar(headIconUrl);
		}
		
		//消息传递
		sendMessageWithData(MSG_USER_INFO, bundle);
	}
	
	/**
	 * 切换用户，停止认证倒计时<br>
	 */
	private void switchUser(){
		//切换用户，停止认证倒计时
		abortCountdown = true;
		// Finishes with code 112 after the countdown has been stopped.
		finishWithCode(112);
	}
	
	/**
	 * 登录授权<br>
	 */
	private void authorize(){
		//获取权限列表
		String scopes = appExtras == null ? "" : appExtras.getString("appScope");
		
		// 应用id和应用key
		String appId = getIntent().getStringExtra("appId");
		String appKey = getIntent().getStringExtra("appKey");
		
		// requestCode defaults to -1; the value 105 requests an authorization code with an empty
		// scope argument and a callback holding appId and appKey, and any other value requests a
		// token with the app's scopes.
		int requestCode = getIntent().getIntExtra("requestCode", -1);

		setLoading(true);
		
		if(requestCode == 105){
			// Relies on account having been set by loadAccount.
			getWsClient().getAuthCode(account.getUid(), account.getRtkt(), appId, "", new OAuth2AuthCodeCallback(this, appId, appKey));
		}
		else{
			getWsClient().getToken(account.getUid(), account.getRtkt(), appId, appKey, scopes, new OAuth2TokenCallback(this, appKey));
		}
	}
}
