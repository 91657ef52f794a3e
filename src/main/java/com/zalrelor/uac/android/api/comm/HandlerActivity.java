/*
 * Base Activity for the account screens, whose subclasses share three process-wide objects
 * (settings store, login agent, SMS agent) that onCreate creates once, settings first.
 * Progress-dialog changes and other messages go through a WeakHandler that a subclass installs
 * with setHandler; the handler forwards them to handleUiMessage while the activity is still
 * reachable. The finish methods set the result, call finish, and then report success or cancel to
 * an ActivityResponse carried in the launching intent. setContentView inflates the layout, and on
 * API 19 and above it reshapes the layout's first child as a taller title bar under a translucent
 * status bar.
 */
package com.zalrelor.uac.android.api.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.callback.ActivityResponse;
import com.zalrelor.uac.android.common.login.LoginStore;
import com.zalrelor.uac.android.common.login.SettingsPersistence;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;
import com.zalrelor.uac.android.common.util.ViewUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;
import com.zalrelor.uac.android.common.ws2.SMSAgent;
import com.zalrelor.uac.android.view.RcodeMessages;

import java.lang.ref.WeakReference;

/**
 * 账户模块Activity的基类
 * 类功能描述：该Activity提供下列功能
 * 1、为当前Activity选择屏幕方向；
 * 2、提供关闭当前Activity的方法；
 * 3、设置并初始化TitleBar；
 * 4、屏幕加载提示开关（通过参数即可显示和隐藏）；
 *
 */
public class HandlerActivity<T> extends Activity {

	private final static String TAG = "HandlerActivity";

	public final static int DEFAULT_FLAGS = 16;

	/**
	 * handleUiMessage here acts only on these two what values; any other message id passes through
	 * its switch with no effect unless a subclass overrides it.
	 */
	private static final int MSG_SHOW_PROGRESS = 0;
	private static final int MSG_HIDE_PROGRESS = 1;

	//设置信息和网络客户端
	private static LoginAgent wsClient = null;
	/**
	 * Static and shared by every instance, so all screens in the process use the same settings,
	 * login agent and SMS agent.
	 */
	private static LoginStore settings = null;
	private static SMSAgent smsAgent = null;

	private TextView titleNameView = null;
	private ImageView backButton = null;
	private ImageView titleDivider = null;
	private RelativeLayout titleLayout = null;

	private ProgressDialog progressDialog = null;

	/**
	 * Null until a subclass calls setHandler, and cleared again in onDestroy. Only sendMessage
	 * checks for null, so setLoadingVisible and the other send methods need a handler set first.
	 */
	private WeakHandler handler = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initSettings must run before initWsClient, because LoginAgent.create receives the static
		// settings; in the other order the first agent would be built with null.
		initProgressDialog();
		initSettings(this);
		initWsClient(this);
		initSmsAgent(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		// The dialog is dismissed here and the field nulled so that a late progress message finds
		// no dialog and is ignored.
		if( null != progressDialog ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// After this, only sendMessage tolerates the missing handler.
		this.handler = null;
		super.onDestroy();
	}

	public LoginAgent getWsClient() {
		return wsClient;
	}

	public LoginStore getSettings() {
		return settings;
	}

	public SMSAgent getSmsAgent() {
		return smsAgent;
	}

	/*
	 * 初始化进度对话框
	 * */
	private void initProgressDialog() {
		// Not cancelable, so the back key cannot close it; it stays hidden until a
		// MSG_SHOW_PROGRESS message arrives.
		if( progressDialog == null ) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.hide();
		}
	}
	@Override
	public void setContentView(int contentView) {
		// The layout is inflated without a parent so that its root can be passed to super and its
		// first child adjusted afterwards.
		ViewGroup fullView = (ViewGroup) LayoutInflater.from(this).inflate(contentView, null);
		super.setContentView(fullView);
		adjustTitleBarForStatusBar(fullView);
	}
	/**
	 * Sets the view as given, skipping the status-bar adjustment; needTitle is not read.
	 */
	public void setContentViewRaw(View contentView, boolean needTitle) {
		super.setContentView(contentView);
	}

	@SuppressLint("NewApi")
	private void adjustTitleBarForStatusBar(ViewGroup fullView) {
		// The layout's first child is taken to be the title bar. The cast fails if it is not a
		// ViewGroup, and an empty layout yields null, which the check below skips.
		View tmpTitleBar = fullView.getChildAt(0);
		ViewGroup titleBarLayout = (ViewGroup) tmpTitleBar;
		// Content is drawn under a translucent status bar, so the title bar grows to 72dp and its
		// back and title layouts get a 24dp top margin to sit below it. The three ids looked up
		// here must exist in the layout.
		if(Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//1280

			//添加Flag把状态栏设为可绘制模式  
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			if( titleBarLayout != null ) {
				ViewGroup.LayoutParams vgParams = titleBarLayout.getLayoutParams();
				vgParams.height = dpToPx(getApplicationContext(),72);
				titleBarLayout.setLayoutParams(vgParams);

				RelativeLayout titleBarBackLayout = (RelativeLayout)findViewById(R.id.umgr_title_back_layout);
				RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) titleBarBackLayout.getLayoutParams();
				backParams.topMargin = dpToPx(getApplicationContext(),24);
				titleBarBackLayout.setLayoutParams(backParams);

				ImageView dividimageView = (ImageView)findViewById(R.id.umgr_title_divideline);
				dividimageView.setVisibility(View.INVISIBLE);

				RelativeLayout titleBarNameLayout = (RelativeLayout)findViewById(R.id.umgr_title_tv_layout);
				RelativeLayout.LayoutParams rlParmas = (RelativeLayout.LayoutParams) titleBarNameLayout.getLayoutParams();
				rlParmas.topMargin = dpToPx(getApplicationContext(),24);
				titleBarNameLayout.setLayoutParams(rlParmas);

			}
		}
	}
	private int dpToPx(Context context, float f) {
		// Rounds to the nearest pixel for positive values: density 2.0 gives 72*2+0.5=144.5, so
		// 144; density 1.5 gives 24*1.5+0.5=36.5, so 36.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (f * scale + 0.5f);
	}

	//初始化wsClient
	private static synchronized void initWsClient(Context context) {
		// Static synchronized, so concurrent first calls still create a single agent; the
		// application context is used so the shared object does not hold an Activity.
		if( null==wsClient ) {
			wsClient = LoginAgent.create(context.getApplicationContext(), settings);
		}
	}

	//初始化settings
	private static synchronized void initSettings(Context context) {
		if( null==settings ) {
			settings = SettingsPersistence.getInstance(context.getApplicationContext());
		}
	}

	private static synchronized void initSmsAgent(Context context) {
		if(null == smsAgent) {
			smsAgent = new SMSAgent(context.getApplicationContext());
		}
	}

	/**
	 * Posts a message instead of touching the dialog, so the dialog changes on the handler's
	 * looper thread; the shown text comes from StringLoader.
	 */
	public void setLoadingVisible(boolean needed) {
		if( needed ) {
			Message msg = handler.obtainMessage();
			msg.what = MSG_SHOW_PROGRESS;
			msg.obj = StringLoader.getInstance().getString("umgr_please_holdon");
			msg.sendToTarget();
		} else {
			handler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		}
	}

	public void showResultToast(int rc) {
		// A positive code goes through RcodeMessages to a resource id and then to its entry name,
		// which StringLoader looks up by name; zero or negative codes use the generic failure key.
		// A missing or empty string falls back to the generic failure text.
		String resKey = rc>0 ? getResources().getResourceEntryName(RcodeMessages.getStringResId(rc))
				: "umgr_rcode_fail";
		String content = null;
		try {
			content = StringLoader.getInstance().getString(resKey);
		} catch( Resources.NotFoundException e ) {
			LogUtils.error(TAG, "[resId:"+rc+"] get string failed(NotFoundException)", e);
		}

		try {
			if( StringUtil.isEmpty(content) ) {
				Toast.makeText(this, 
						StringLoader.getInstance().getString("umgr_rcode_fail"), 
						Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this, content, 
						Toast.LENGTH_LONG)
						.show();
			}
		} catch( Resources.NotFoundException e ) {
			LogUtils.error(TAG, "show toast("+rc+") failed(NotFoundException)", e);
		}
	}

	public boolean isCtNumber(String str) {
		return !StringUtil.isEmpty(str) && str.startsWith("CT");
	}

	public boolean isSupportedNumber(String str) {
		// True for the CT or CC prefixes, or for any string StringUtil accepts through isCmNumber
		// or isCuNumber.
		return ( !StringUtil.isEmpty(str) && (str.startsWith("CT") || str.startsWith("CC")) )
				|| StringUtil.isCmNumber(str)
				|| StringUtil.isCuNumber(str);
	}

	public boolean isLongEnough(String str) {
		// Six characters is the inclusive minimum: "abcde" fails, "abcdef" passes.
		return !StringUtil.isEmpty(str) && str.length()>=6;
	}

	public boolean isValidInput(String str) {
		return StringUtil.isValid(str);
	}

	public void sendEmptyMsg(int msgId) {
		handler.sendEmptyMessage(msgId);
	}
	public void sendMessage(int msgId, int arg1) {
		if( null!=handler ) {
			// Does nothing when no handler is set, unlike the other send methods.
			Message m = new Message();
			m.what = msgId;
			m.arg1 = arg1;
			handler.sendMessage(m);
		}
	}
	public void sendDelayedMessage(int msgId, int arg1, long delayMillis) {
		Message m = new Message();
		m.what = msgId;
		m.arg1 = arg1;
		handler.sendMessageDelayed(m, delayMillis);
	}
	public void sendMessageWithData(int msgId, int arg1, Bundle bResp) {
		Message m = new Message();
		m.what = msgId;
		m.arg1 = arg1;
		// The receiver reads the bundle through Message.getData.
		m.setData(bResp);
		handler.sendMessage(m);
	}
	public void sendMessageWithBundle(int msgId, Bundle bResp) {
		Message m = new Message();
		m.what = msgId;
		m.setData(bResp);
		handler.sendMessage(m);
	}

	/**
	 * 关闭当前Activity
	 * 该Activity将带两个数据结果返回上一个activity，一个是result code，一个是result data
	 * @param resultCode
	 * @param rcode
	 * @param rdata
	 */
	protected void finishWithResultCode(int resultCode, int rcode, Intent rdata) {
		LogUtils.info(TAG, "[resultCode:"+resultCode+"][rcode:"+rcode+"][rdata:"+rdata+"] finish view ...");
		// An empty Intent is created if needed so the rcode extra always travels back with the
		// result.
		if( null == rdata ) {
			rdata = new Intent();
		}
		rdata.putExtra("rcode", rcode);
		setResult(resultCode, rdata);
		finish();
		// RESULT_CANCELED maps to the cancel callback; every other code, including custom ones,
		// maps to success with the intent's extras.
		if( resultCode==Activity.RESULT_CANCELED
		) {
			notifyResponse(1, rdata);
		} else {
			notifyResponse(0, rdata);
		}
	}

	protected void finishWithIntent(int resultCode, Intent rdata) {
		LogUtils.info(TAG, "[resultCode:"+resultCode+"][rdata:"+rdata+"] finish view ...");
		// rdata is passed as given; when it is null, the success callback receives a null bundle.
		setResult(resultCode, rdata);
		finish();
		if( resultCode==Activity.RESULT_CANCELED
		) {
			notifyResponse(1, rdata);
		} else {
			notifyResponse(0, rdata);
		}			
	}

	/**
	 * 关闭当前Activity
	 * 该Activity将带一个result code返回上一个activity
	 * @param resultCode
	 */
	protected void finishWithCode(int resultCode) {
		LogUtils.info(TAG, "[resultCode:"+resultCode+"] finish view ...");
		setResult(resultCode);
		// No data intent is sent, so on success the callback gets a null bundle.
		finish();
		if( resultCode==Activity.RESULT_CANCELED
		) {
			notifyResponse(1, null);
		} else {
			notifyResponse(0, null);
		}
	}

	protected void applyScreenOrientation(){
		// The orientation changes only when the caller supplied this extra; getIntExtra returns 0
		// if the stored value is not an int.
		if (getIntent().hasExtra("screenOrientation")) {
			int screenOrientation = getIntent().getIntExtra(
					"screenOrientation",
					0);
			setRequestedOrientation(screenOrientation);
		}
	}

	/**
	 * The container id comes from the caller, but the children are found by fixed ids, so the
	 * layout must contain them. An empty or null title leaves the layout's own text.
	 */
	protected void initTitleBar(String title, int titleViewId) {
		ResourceLoader resLoader = ResourceLoader.getInstance(getApplicationContext());
		this.titleLayout = (RelativeLayout) findViewById(titleViewId);
		this.titleNameView = (TextView) findViewById(R.id.umgr_title_middle_name);
		this.backButton = (ImageView) findViewById(R.id.umgr_title_back);
		this.titleDivider = (ImageView) findViewById(R.id.umgr_title_divideline);

		ViewUtils.setViewBackground(this.titleLayout, resLoader.getDrawable("uac_title_bg_new", true));
		ViewUtils.setViewBackground(this.backButton, resLoader.getDrawable("uac_title_back_new", false));
		ViewUtils.setViewBackground(this.titleDivider, resLoader.getDrawable("uac_title_divideline_new", false));
		this.backButton.setOnClickListener(new HandlerCancelListener(this));
		if( !StringUtil.isEmpty(title) ) {
			this.titleNameView.setText(title);
		}
	}
	
	/**
	 * Differs from initTitleBar: a fixed header id, the back icon set as image content rather than
	 * background, and a HandlerBackListener.
	 */
	protected void initLoginTitleBar(String title) {
		ResourceLoader resLoader = ResourceLoader.getInstance(getApplicationContext());
		this.titleLayout = (RelativeLayout) findViewById(R.id.umgr_login_header);
		this.titleNameView = (TextView) findViewById(R.id.umgr_title_middle_name);
		this.backButton = (ImageView) findViewById(R.id.umgr_title_back);
		this.titleDivider = (ImageView) findViewById(R.id.umgr_title_divideline);
		
		ViewUtils.setViewBackground(this.titleLayout, resLoader.getDrawable("uac_title_bg_new", true));
		this.backButton.setImageDrawable(resLoader.getDrawable("uac_title_back_new",false));
		ViewUtils.setViewBackground(this.titleDivider, resLoader.getDrawable("uac_title_divideline_new", false));
		this.backButton.setOnClickListener(new HandlerBackListener(this));
		if( !StringUtil.isEmpty(title) ) {
			this.titleNameView.setText(title);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event (repeat count 0) reports cancel, so holding the key does not
		// repeat it; the event still goes to super for normal back handling.
		if(KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount()==0) {
			// 1: 取消
			notifyResponse(1, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 由activity调用该方法发送回调结果
	 * @param type						回调类型（0 成功，1 取消，其他为错误码）
	 * @param data						回调数据（该数据会以Extra的形式放入该Activity发送的回调消息中）
	 */
	private void notifyResponse(int type, Intent data) {
		// The callback comes from the launching intent under "activityResponse"; without it,
		// nothing is reported.
		ActivityResponse response = getIntent().getParcelableExtra("activityResponse");
		if( null != response ) {
			if( type==0 ) {
				//调用者传入的response可能为空
				Bundle extras = null;
				if( null != data ) {
					extras = data.getExtras();
				}
				response.onSuccess(extras);
			} else if( 1==type ) {
				response.onCancel();
			} else {
				response.onFailure(type, RcodeMessages.getMessage(this, type));
			}
		}
	}

	/*
	 * 处理本Activity相关的UI事件，如progress dialog
	 * */
	public void handleUiMessage(Message m) {
		switch( m.what ) {
		case MSG_SHOW_PROGRESS:
			// The isShowing checks make repeated show or hide messages harmless. m.obj must be
			// non-null, as setLoadingVisible ensures.
			if( this.progressDialog != null && !this.progressDialog.isShowing() ) {
				this.progressDialog.setMessage(m.obj.toString());
				this.progressDialog.show();
			}
			break;
		case MSG_HIDE_PROGRESS:
			if( this.progressDialog != null && this.progressDialog.isShowing() ) {
				this.progressDialog.dismiss();
			}
			break;
		}
	}

	public String getIntentString(String name) {
		Intent i = this.getIntent();
		String s = null;
		// Logs and returns null when the extra is absent; getStringExtra also returns null when
		// the value is not a String.
		if( !i.hasExtra(name) ) {
			LogUtils.warn(TAG, "[key:"+name+"] there's no string in input intent");
		} else {
			s = i.getStringExtra(name);
		}
		return s;
	}

	public WeakHandler getHandler() {
		return handler;
	}

	public void setHandler(WeakHandler handler) {
		this.handler = handler;
	}

	/*
	 * 弱引用的Handler类，用于UI事件处理
	 * */
	public static class WeakHandler extends	Handler {
		/**
		 * A weak reference, so queued or delayed messages do not keep a finished activity alive;
		 * once it is collected, messages are dropped.
		 */
		WeakReference<HandlerActivity<?>> activityRef = null;

		public WeakHandler(HandlerActivity<?> a) {
			this.activityRef = new WeakReference<HandlerActivity<?>>(a);
		}

		@Override
		public void handleMessage(Message m) {
			HandlerActivity<?> a = this.activityRef.get();
			if( null != a ) {
				a.handleUiMessage(m);
			}
		}
	}
}
