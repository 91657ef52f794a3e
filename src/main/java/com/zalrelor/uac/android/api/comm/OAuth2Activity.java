/*
 * Shows an OAuth2 consent screen with the app and the logged-in user, and obtains a token once the
 * user agrees. onCreate binds the views, creates the static handler and queues MSG_INIT_VIEW. From
 * there loadSession reads the stored login and starts the user-info and app-info requests. The
 * package callbacks feed replies back through onUserInfo, onAppInfo and the logo fields, then post
 * handler messages so views change on the UI thread. An optional 30-second countdown authorizes on
 * its own unless countdownAborted is set. Every finish path sets the activity result and reports
 * to the caller's ActivityResponse through notifyResponse.
 */
package com.zalrelor.uac.android.api.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.login.LoginInfo;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.view.RcodeMessages;

import java.lang.ref.WeakReference;

/**
 * OAuth2授权界面：显示第三方应用与当前登录用户的信息，用户确认后获取授权token
 */
public class OAuth2Activity extends HandlerActivity<OAuth2Activity> implements View.OnClickListener {
	public static final int REQUEST_AUTH = 0x10;
    
    private static final String TAG = "OAuth2Activity";
    
	/**
	 * MSG_SHOW_ERROR, MSG_APP_LOGO and MSG_USER_LOGO are also sent by the callbacks in this package.
	 */
	private static final int MSG_SHOW_PROGRESS = 0x00;
	private static final int MSG_DISMISS_PROGRESS = 0x01;
	private static final int MSG_INIT_VIEW = 0x11;
	static final int MSG_SHOW_ERROR = 0x12;
	private static final int MSG_APP_INFO = 0x13;
	private static final int MSG_USER_INFO = 0x14;
	private static final int MSG_COUNTDOWN = 0x15;
	static final int MSG_APP_LOGO = 0x16;
	static final int MSG_USER_LOGO = 0x17;
	
    /**
     * Static, so each onCreate replaces it; the handler holds the activity only weakly, and
     * messages for a collected activity are dropped.
     */
    private static ActivityHandler handler = null;
    
    private ImageView appLogoView = null;
    /**
     * Written by AppLogoCallback before it posts MSG_APP_LOGO, which reads it on the UI thread.
     */
    byte[] appLogoBytes = null;
    private TextView appNameView = null;
    private ImageView userLogoView = null;
    /**
     * Written by UserLogoCallback before it posts MSG_USER_LOGO.
     */
    byte[] userLogoBytes = null;
    private TextView userNameView = null;
    private TextView switchUserView = null;
    private Button authButton = null;
    private TextView scopeView = null;
    private TextView allowPromptView = null;
    
    /**
     * Set by loadSession; onUserInfo and authorize read it, and the activity finishes instead when
     * no login is stored.
     */
    private LoginInfo session = null;
    /**
     * The full app-info reply; authorize takes the scope from it and sends an empty scope while it
     * is still null.
     */
    private Bundle appBundle = null;
    /**
     * Starts true so that no tick acts until startCountdown clears it. User actions, onDestroy and
     * initProgressDialog set it again, and the pending tick then stops the chain.
     */
    private boolean countdownAborted = true;
    
    private TextView titleView = null;
    private ProgressDialog progressDialog = null;
    
    /**
     * Forwards each message to handleUiMessage through a weak reference, so a delayed countdown
     * tick does not keep a finished activity reachable.
     */
    public static class ActivityHandler extends Handler {
        WeakReference<OAuth2Activity> activityRef = null;
        
        public ActivityHandler(OAuth2Activity act) {
            this.activityRef = new WeakReference<OAuth2Activity>(act);
        }
        
        @Override
        public void handleMessage(Message msg) {
            OAuth2Activity act = activityRef.get();
            if (act != null) {
                act.handleUiMessage(msg);
            }
        }
    }

	private RelativeLayout authLayout = null;
	private ImageView zalrelorLogoView = null;
	private ImageView relationView = null;
	private TextView zalrelorNameView = null;
	RelativeLayout userLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyScreenOrientation();
		int orientation = getIntent().getIntExtra("screenOrientation", 0);

		ResourceLoader rl = ResourceLoader.getInstance(this.getApplicationContext());
		// A screenOrientation extra of 0, the default, passes true to loadLayout; any other value
		// passes false.
		View view = rl.loadLayout("uac_other_auth", (orientation == 0));

		LogUtils.debug(TAG, "on create ...");
		this.setContentView(view);
		initTitleBar(StringLoader.getInstance().getString("umgr_title_auth"), R.id.umgr_auth_header);

		authLayout = (RelativeLayout) this.findViewById(R.id.umgr_auth_layout);
		zalrelorLogoView = (ImageView) this.findViewById(R.id.umgr_auth_zalrelor_logo);
		zalrelorNameView = (TextView) this.findViewById(R.id.umgr_auth_zalrelor_name);
		relationView = (ImageView) this.findViewById(R.id.umgr_auth_relation);

		appLogoView = (ImageView) this.findViewById(R.id.umgr_auth_3th_logo);
		appNameView = (TextView) this.findViewById(R.id.umgr_auth_3th_name);
		userLayout = (RelativeLayout) this.findViewById(R.id.umgr_auth_layout_user);
		userLogoView = (ImageView) this.findViewById(R.id.umgr_auth_user_logo);
		userNameView = (TextView) this.findViewById(R.id.umgr_auth_user);
		switchUserView = (TextView) this.findViewById(R.id.umgr_auth_switch_user);
		
		authButton = (Button) this.findViewById(R.id.umgr_auth_btn_auth);
		scopeView = (TextView) this.findViewById(R.id.umgr_auth_scope);
		
		allowPromptView = (TextView) this.findViewById(R.id.umgr_auth_prompt_allow);
		allowPromptView.setMovementMethod(ScrollingMovementMethod.getInstance());

		// Runs after the findViewById calls because it writes into every bound view; the name,
		// logo and prompt set here are defaults that later app-info messages overwrite.
		applyResources();
		authButton.setOnClickListener(this);
		switchUserView.setOnClickListener(this);

		// Created before MSG_INIT_VIEW is sent, because the send helpers drop messages while
		// handler is null.
		handler = new ActivityHandler(this);

		String appId = getIntent().getStringExtra("appId");
		String appKey = getIntent().getStringExtra("appKey");
		String uid = getIntent().getStringExtra("uid");
		// Only logged here; startCountdown reads the extra again itself.
		boolean countDown = getIntent().getBooleanExtra("countdown", false);
		// Queued rather than called directly, so loadSession runs after onCreate has returned.
		sendEmptyMsg(MSG_INIT_VIEW);
		LogUtils.info(TAG, "[appId:" + appId + "][appKey:" + (appKey == null ? null : "***") + "][uid:" + uid
				+ "][countDown:" + countDown + "] on create done ...");
	}

	private void applyResources() {
		ResourceLoader rl = ResourceLoader.getInstance(this.getApplicationContext());
		StringLoader sl = StringLoader.getInstance();

		authLayout.setBackground(rl.getDrawable("uac_auth_user_bg", true));
		zalrelorLogoView.setImageDrawable(rl.getDrawable("uac_logo", false));
		relationView.setImageDrawable(rl.getDrawable("uac_auth_relation", false));
		appLogoView.setImageDrawable(rl.getDrawable("uac_3th_default_logo", false));
		zalrelorNameView.setText(sl.getString("umgr_zalrelor_name"));
		appNameView.setText(sl.getString("umgr_3th_name"));
		userLayout.setBackground(rl.getDrawable("uac_switch_user" , true));
		userLogoView.setImageDrawable(rl.getDrawable("uac_auth_user_default_logo", false));
		switchUserView.setText(sl.getString("umgr_switch_user"));
		authButton.setBackground(rl.getSelectorDrawable("uac_btn_green_normal_new", "uac_btn_green_pressed_new", true));
		authButton.setTextColor(rl.getColorStateList("#868b8f", "#ffffff"));
		authButton.setText(sl.getString("umgr_auth_and_login"));
		allowPromptView.setText(sl.getString("umgr_allow_3th_access"));
	}

	@Override
	protected void onDestroy() {
		// Makes a pending countdown tick end without authorizing.
		countdownAborted = true;
		super.onDestroy();
	}

	@Override
	public void handleUiMessage(Message msg) {
		StringLoader sl = StringLoader.getInstance();

		switch (msg.what) {
		case MSG_SHOW_PROGRESS:
			if (progressDialog != null && !progressDialog.isShowing()) {
				int resId = msg.arg1;
				progressDialog.setMessage(this.getResources().getString(resId));

				progressDialog.show();
			}
			break;
		case MSG_DISMISS_PROGRESS:
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			break;
		case MSG_INIT_VIEW:
			loadSession();
			break;
		case MSG_SHOW_ERROR:
			int rcode = msg.arg1;

			showResultToast(rcode);
			break;
		case MSG_APP_INFO:
			// onAppInfo only puts nonempty names and scopes, so a missing value leaves the default
			// text in place.
			String appName = msg.getData().getString("appName");
			
			if (!StringUtil.isEmpty(appName)) {
				appNameView.setText(appName);
				// The format string receives the app name, so the prompt names the requesting app
				// instead of the generic default.
				String temp = String.format(sl.getString("umgr_allow_3th_access_format"), appName);
				allowPromptView.setText(temp);
			}
			
			String scope = msg.getData().getString("appScope");
			showScope(scope);
			break;
		case MSG_USER_INFO:
			String username = msg.getData().getString("username");
			String nickname = msg.getData().getString("nickname");

			// Example: nickname "Sun" and username "user1" show "Sun(user1)"; with no nickname,
			// only "user1" is shown.
			String name = null;
			if (!StringUtil.isEmpty(nickname)) {
				name = nickname + "(" + username + ")";
			} else {
				name = username;
			}
			
			userNameView.setText(name);
			break;
		case MSG_COUNTDOWN:
			int count = msg.arg1;
			// arg1 is the seconds left. A tick of 0 that is not aborted authorizes; an aborted
			// tick only restores the button label and posts nothing more, which ends the chain.
			if (countdownAborted || count <= 0) {
				if (count == 0 && !countdownAborted) {
					authorize();
				} else {
					LogUtils.info(TAG, "[abortCountdown:" + countdownAborted + "][count:" + count + "] countdown over ...");
					authButton.setText(sl.getString("umgr_auth_and_login"));
				}
				
				break;
			}

			String template = sl.getString("umgr_auth_and_login_format");
			String txt = String.format(template, count);
			authButton.setText(txt);
			// Example: startCountdown posts 30 after one second. Each tick shows its number and
			// reposts one less, so the 0 tick arrives about 31 seconds after the start and calls
			// authorize.
			sendDelayedMessage(MSG_COUNTDOWN, count - 1, 1000);
			break;
		case MSG_APP_LOGO:
			setImage(appLogoView, appLogoBytes);
			break;
		case MSG_USER_LOGO:
			setImage(userLogoView, userLogoBytes);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each handled click sets countdownAborted first, so a pending tick cannot also authorize.
		int vId = v.getId();

		switch (vId) {
		case R.id.umgr_auth_switch_user:
			countdownAborted = true;
			switchUser();
			break;
		case R.id.umgr_auth_btn_auth:
			countdownAborted = true;
			authorize();
			break;
		case R.id.umgr_title_back:
			countdownAborted = true;
			// RESULT_CANCELED makes finishWithResultCode report onCancel, whatever the rcode
			// passed here.
			finishWithResultCode(Activity.RESULT_CANCELED, -1, null);
			break;
		default:
			break;
		}
	}

	protected void initProgressDialog() {
		countdownAborted = true;
	}

	/**
	 * Posts through the handler, which must already exist here; unlike the send helpers below, this
	 * method does not check it for null.
	 */
	public void showProgress(boolean show, int messageId) {
		if (show) {
			Message msg = new Message();
			msg.what = MSG_SHOW_PROGRESS;
			msg.arg1 = messageId;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
		}
	}

	@Override
	public void setLoadingVisible(boolean show) {
		if (show) {
			Message msg = new Message();
			msg.what = MSG_SHOW_PROGRESS;
			msg.obj = StringLoader.getInstance().getString("umgr_please_holdon");
			handler.sendMessage(msg);
		} else {
			// MSG_DISMISS_PROGRESS acts only when a dialog exists and is showing.
			handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
		}
	}

	@Override
	public void showResultToast(int rcode) {
		// Positive codes map through RcodeMessages to a string key. Zero and negative codes, and
		// lookups yielding an empty string, show the generic failure text. Missing resources are
		// logged, not thrown.
		String codeStr = null;

		if (rcode > 0) {
			// The entry name of the mapped resource id becomes the key that StringLoader looks up.
			codeStr = getResources().getResourceEntryName(RcodeMessages.getStringResId(rcode));
		} else {
			codeStr = "umgr_rcode_fail";
		}

		String msg = null;

		try {
			msg = StringLoader.getInstance().getString(codeStr);
		} catch (Resources.NotFoundException e) {
			LogUtils.error(TAG, "[resId:" + rcode + "] get string failed(NotFoundException)", e);
		}

		try {
			if (StringUtil.isEmpty(msg)) {
				Toast.makeText(this, StringLoader.getInstance().getString("umgr_rcode_fail"), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Resources.NotFoundException e) {
			LogUtils.error(TAG, "show toast(" + rcode + ") failed(NotFoundException)", e);
		}
	}

	/**
	 * Null bytes leave the current image in place. Bytes that decodeByteArray cannot decode make
	 * it return null, which clears the view.
	 */
	private void setImage(ImageView iView, byte[] imageBytes) {
		if (imageBytes != null) {
			try {
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				iView.setImageBitmap(bitmap);
			} catch (Exception e) {
				LogUtils.error(TAG, "decode and set image bitmap failed(Exception)");
			}
		}
	}

	/**
	 * Numbers the comma-separated entries, one per line: "a,b" becomes "1  a\n2  b". String.split
	 * drops trailing empty entries, and an empty description leaves the text unchanged.
	 */
	private void showScope(String scopeDesc) {
		if (!StringUtil.isEmpty(scopeDesc)) {
			String[] scopes = scopeDesc.split(",");
			StringBuffer sb = new StringBuffer();

			int i = 1;
			for (String scope : scopes) {
				if (1 == i) {
					sb.append(i).append("  ").append(scope);
				} else {
					sb.append("\n").append(i).append("  ").append(scope);
				}

				i++;
			}

			scopeView.setText(sb.toString());
		}
	}

	/**
	 * Shows loading, then reads the stored login. Without one it finishes with rcode 5004.
	 * Otherwise it shows the login name at once and starts both requests; AppInfoCallback later
	 * hides the loading state.
	 */
	private void loadSession() {
		setLoadingVisible(true);
		session = this.getSettings().getLoginInfo();
		if (session == null) {
			finishWithResultCode(Activity.RESULT_OK, 5004, null);
		} else {
			userNameView.setText(session.getUser());

			getWsClient().getUserInfo(session.getUid(), new UserInfoCallback(this));
			String appId = getIntent().getStringExtra("appId");
			getWsClient().getAppInfo(appId, new AppInfoCallback(this));
		}
	}

	/**
	 * Copies only a nonempty name and scope into the message, starts a logo download when a URL is
	 * present, and keeps the whole bundle for authorize.
	 */
	void onAppInfo(int rcode, String appId, final Bundle bundle) {
		String appName = bundle.getString("appName");
		String logoUrl = bundle.getString("appLogoUrl");
		String scope = bundle.getString("appScope");
		Bundle msgData = new Bundle();

		if (!StringUtil.isEmpty(appName)) {
			msgData.putString("appName", appName);
		}

		if (!StringUtil.isEmpty(logoUrl)) {
			loadAppLogo(logoUrl);
		}

		if (!StringUtil.isEmpty(scope)) {
			msgData.putString("appScope", scope);
		}
		
		sendMessageWithBundle(MSG_APP_INFO, msgData);
		appBundle = bundle;
	}

	private void loadAppLogo(String logoUrl) {
		getWsClient().getLogo(logoUrl, new AppLogoCallback(this));
	}

	private void loadUserLogo(String logoUrl) {
		getWsClient().getLogo(logoUrl, new UserLogoCallback(this));
	}
	
	/**
	 * Acts only when the caller passed countdown=true; AppInfoCallback calls it after onAppInfo,
	 * so appBundle is already set when the 0 tick authorizes.
	 */
	final void startCountdown() {
		boolean countdownEnable = getIntent().getBooleanExtra("countdown", false);

		if (countdownEnable) {
			countdownAborted = false;
			
			sendDelayedMessage(MSG_COUNTDOWN, 30, 1000);
		}
	}

	/**
	 * The shown username comes from the stored session, not from the reply; only the nickname and
	 * avatar URL come from the reply.
	 */
	void onUserInfo(int rcode, Bundle bundle) {
		String nickname = bundle.getString("nickname");
		String logoUrl = bundle.getString("headIconUrl");
		Bundle msgData = new Bundle();

		msgData.putString("username", session.getUser());
		if (!StringUtil.isEmpty(nickname)) {
			msgData.putString("nickname", nickname);
		}

		if (!StringUtil.isEmpty(logoUrl)) {
			loadUserLogo(logoUrl);
		}
		
		sendMessageWithBundle(MSG_USER_INFO, msgData);
	}

	/**
	 * finishWithCode reports result code 112 to the caller as success carrying responseCode 112.
	 */
	private void switchUser() {
		countdownAborted = true;
		
		finishWithCode(112);
	}

	/**
	 * Reached from the auth button or from the 0 countdown tick. TokenCallback then hides the
	 * loading state and either finishes or shows an error.
	 */
	private void authorize() {
		// Empty when app info has not arrived yet, for example after a click before
		// AppInfoCallback ran.
		String scope = appBundle == null ? "" : appBundle.getString("appScope");
		String appId = getIntent().getStringExtra("appId");
		String appKey = getIntent().getStringExtra("appKey");

		setLoadingVisible(true);
		getWsClient().getToken(session.getUid(), session.getRtkt(), appId, appKey, scope,
				new TokenCallback(this, appKey));
	}

	@Override
	public void sendEmptyMsg(int what) {
		// Every send helper silently drops its message while handler is null.
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	@Override
	public void sendMessage(int what, int arg1) {
		if (handler != null) {
			Message m = new Message();
			m.what = what;
			m.arg1 = arg1;
			handler.sendMessage(m);
		}
	}

	@Override
	public void sendDelayedMessage(int what, int arg1, long millis) {
		if (handler != null) {
			Message m = new Message();
			m.what = what;
			m.arg1 = arg1;
			handler.sendMessageDelayed(m, millis);
		}
	}

	@Override
	public void sendMessageWithData(int what, int arg1, Bundle data) {
		if (handler != null) {
			Message m = new Message();
			m.what = what;
			m.arg1 = arg1;
			m.setData(data);
			handler.sendMessage(m);
		}
	}

	@Override
	public void sendMessageWithBundle(int what, Bundle data) {
		if (handler != null) {
			Message m = new Message();
			m.what = what;
			m.setData(data);
			handler.sendMessage(m);
		}
	}

	@Override
	protected void finishWithResultCode(int resultCode, int rcode, Intent rdata) {
		LogUtils.info(TAG, "[resultCode:" + resultCode + "][rcode:" + rcode + "][rdata:" + rdata + "] finish view ...");
		if (rdata == null) {
			rdata = new Intent();
		}

		rdata.putExtra("rcode", rcode);
		setResult(resultCode, rdata);
		// finish() only schedules the teardown, so the notification below still runs in this call.
		finish();

		if (resultCode == Activity.RESULT_CANCELED) {
			notifyResponse(1, rdata);
		} else if (113 == resultCode) {
			rdata.putExtra("responseCode", resultCode);
			notifyResponse(rcode, rdata);
		} else if (112 == resultCode) {
			rdata.putExtra("responseCode", resultCode);
			notifyResponse(0, rdata);
		} else {
			notifyResponse(rcode, rdata);
		}
	}

	@Override
	protected void finishWithIntent(int resultCode, Intent rdata) {
		LogUtils.info(TAG, "[resultCode:" + resultCode + "][rdata:" + rdata + "] finish view ...");
		setResult(resultCode, rdata);
		finish();
		
		if (resultCode == Activity.RESULT_CANCELED) {
			notifyResponse(1, rdata);
		} else if (113 == resultCode) {
			if (rdata != null) {
				rdata.putExtra("responseCode", resultCode);
			}
			
			notifyResponse(0, rdata);
		} else if (112 == resultCode) {
			rdata.putExtra("responseCode", resultCode);
			notifyResponse(0, rdata);
		} else {
			notifyResponse(0, rdata);
		}
	}
	
	@Override
	protected void finishWithCode(int resultCode) {
		LogUtils.info(TAG, "[resultCode:" + resultCode + "] finish view ...");
		setResult(resultCode);
		finish();
		
		if (resultCode == Activity.RESULT_CANCELED) {
			notifyResponse(1, null);
		} else if (112 == resultCode) {
			Intent rdata = new Intent();
			rdata.putExtra("responseCode", resultCode);
			notifyResponse(0, rdata);
		} else {
			notifyResponse(0, null);
		}
	}
	
	private void notifyResponse(int rcode, Intent rdata) {
		// rcode 0 means success, 1 means cancel, and any other value means an error with its
		// RcodeMessages text. Nothing happens when the caller supplied no activityResponse extra.
		ActivityResponse responseHandler = getIntent().getParcelableExtra("activityResponse");

		if (responseHandler != null) {
			if (rcode == 0) {
				// Success hands over all of rdata's extras, for example the token fields from
				// TokenCallback plus the rcode added by finishWithResultCode.
				Bundle data = (rdata != null) ? rdata.getExtras() : null;
				responseHandler.onSuccess(data);
			} else if (1 == rcode) {
				responseHandler.onCancel();
			} else {
				String rmsg = RcodeMessages.getMessage(this, rcode);

				responseHandler.onError(rcode, rmsg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key reports cancel; the key then goes to the default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			notifyResponse(1, null);
		}

		return super.onKeyDown(keyCode, event);
	}
}
