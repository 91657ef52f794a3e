/*
 * Builds the expanded assistant panel. The constructor inflates a layout into this LinearLayout,
 * fills three rows with icons and text from the shared loaders, and attaches a click listener to
 * each row. During setup it also starts a session request through the OAuth client. It then
 * measures the panel so its natural size is available in rootWidth and rootHeight. Touches that
 * land outside the panel's on-screen rectangle go to the listener passed to
 * setTouchOutsideListener, while touches inside are left to the row listeners.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.account.OAuthClient;
import com.zalrelor.uac.android.api.comm.ResourceLoader;
import com.zalrelor.uac.android.api.comm.StringLoader;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * 功能描述：游戏大窗口控件
 */
public class FloatWindowBigView extends LinearLayout {
	
	private static final String TAG = "FloatWindowBigView";
	/**
	 * 记录大悬浮窗的宽度
	 */
	int rootWidth;
	
	/**
	 * 记录大悬浮窗的高度
	 */
	int rootHeight;

	/**
	 * 大悬浮窗布局文件
	 */
	private XmlResourceParser layoutParser = null;

	/**
	 * 资源文件管理器
	 */
	private AssetManager assetManager;

	/**
	 * 应用客户端的id
	 */
	String clientId;// 应用的id
	
	/**
	 * 应用客户端的clientKey
	 */
	String clientKey;
	
	/**
	 * 登录的用户名
	 */
	String userName;
	
	/**
	 * 登录的用户密码
	 */
	String password;
	
	/**
	 * context上下文
	 */
	Context context;
	
	/**
	 * 提供获取session的接口
	 */
	OAuthClient authFlow;

	private View rootLayout;
	private ImageView forumIcon;
	private ImageView infoIcon;
	private ImageView changePwdIcon;
	private RelativeLayout forumLayout;
	private RelativeLayout infoLayout;
	private RelativeLayout changePwdLayout;
	private TextView forumText;
	private TextView infoText;
	private TextView changePwdText;
	/**
	 * 资源文件加载器
	 */
	private ResourceLoader resourceLoader;
	/**
	 * 外部窗口触摸处理器
	 */
	WindowEventListener touchOutsideListener;
	
	/**
	 * 大悬浮窗的构造函数
	 * @param context	 当前应用的context上下文
	 * @param authFlow   接口登录的类的实例
	 * @param clientId	 应用的id
	 * @param clientKey  应用的clientKey
	 */
	public FloatWindowBigView(Context context, OAuthClient authFlow, String clientId, String clientKey) {
		super(context);
		this.clientId = clientId;
		this.clientKey = clientKey;
		this.context = context;
		this.authFlow = authFlow;
		// The loader is fetched before initView, which uses it for every icon.
		resourceLoader = ResourceLoader.getInstance(this.context);
		initView();
	}

	/**
	 * 大窗口的初始化
	 */
	private void initView() {
		// Inflation errors are logged rather than rethrown, so construction carries on to the view
		// lookups below, which depend on the layout having been inflated.
		try {
		    assetManager = getResources().getAssets();
			LayoutInflater.from(context).inflate(R.layout.uac_gameassist_float_big, this);
		} catch (Exception e) {
		    LogUtils.error(TAG, e + "");
		} finally {
			if (layoutParser != null) {
				layoutParser.close();
				layoutParser = null;
			}
			// Neither field has been assigned by the time the constructor reaches this point, so a
			// session request is always started during construction.
			if(	null == userName || null == password ){
				refreshAccount();
			}
		}
		rootLayout = findViewById(R.id.big_window_layout);
		forumIcon = (ImageView) findViewById(R.id.forum_iv);
		infoIcon = (ImageView) findViewById(R.id.info_iv);
		changePwdIcon = (ImageView) findViewById(R.id.changepwd_iv);

		forumLayout = (RelativeLayout) findViewById(R.id.forum_ly);
		infoLayout = (RelativeLayout) findViewById(R.id.info_ly);
		changePwdLayout = (RelativeLayout) findViewById(R.id.changepwd_ly);
		forumText = (TextView) findViewById(R.id.forum_tv);
		infoText = (TextView) findViewById(R.id.info_tv);
		changePwdText = (TextView) findViewById(R.id.changepwd_tv);

		forumIcon.setImageDrawable(
				resourceLoader.loadDrawable("uac_gameassist_forum", false, 240));
		infoIcon.setImageDrawable(
				resourceLoader.loadDrawable("uac_gameassist_myhome", false, 240));
		changePwdIcon.setImageDrawable(
				resourceLoader.loadDrawable("uac_gameassist_chpwd", false, 240));

		forumText.setText(StringLoader.getInstance().getString("umgr_gameassist_forum"));
		infoText.setText(StringLoader.getInstance().getString("umgr_gameassist_info"));
		changePwdText.setText(StringLoader.getInstance().getString("umgr_gameassist_changepwd"));

		forumLayout.setOnClickListener(new ForumButtonListener(this));
		infoLayout.setOnClickListener(new InfoButtonListener(this));
		changePwdLayout.setOnClickListener(new PasswordButtonListener(this));

		invalidate();
		// Measuring with UNSPECIFIED specs in both directions gives the panel's natural content
		// size, free of any parent limit, before it is attached to a window.
		rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		rootWidth = rootLayout.getMeasuredWidth();
		rootHeight = rootLayout.getMeasuredHeight(); 
		LogUtils.info(TAG , "the Width of the rootView is : " + rootWidth);
		LogUtils.info(TAG , "the Hight of the rootView is : " + rootHeight);
	}
	
	/**
	 * 对外接口
	 * 处理大窗口外的触摸事件
	 * @param listener	处理外部窗口触摸
	 */
	public void setTouchOutsideListener(WindowEventListener listener) {
		LogUtils.debug(TAG, "touch the View out of the Big Float View");
		// This must be set before any touch reaches onTouchEvent, which calls it without a null
		// check whenever a touch falls outside the panel.
		touchOutsideListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside touches notify the listener and are consumed. Inside touches return false, so
		// they are not treated as handled here.
		if (!isTouchInside(rootLayout, event)) {
			touchOutsideListener.onBigWindowDismiss(event);
			return true;
		}else{
			LogUtils.debug(TAG, "touch the View in of the Big Float View");
		}
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting lets the row click listeners inside the panel receive their touches.
		return false;
	}

    /**
     * 获取用户的session。
     */
	private void refreshAccount() {
		// Passes the stored context, a Handler bound to the main looper, and a SessionCallback
		// that holds this view.
		authFlow.getSession(context, new Handler(Looper.getMainLooper()),new SessionCallback(this));	
	}

	/**
	 * 判断触摸点是否落在视图范围内
	 * @param view  要判断的视图
	 * @param event 触摸事件
	 * @return 在范围内返回true
	 */
	private boolean isTouchInside(View view, MotionEvent event) {
		int[] location = new int[2];
		// getLocationOnScreen and getRawX/getRawY both use screen coordinates, so they can be
		// compared directly.
		view.getLocationOnScreen(location);
		int y = location[1];
		int x = location[0];
		// Edges count as inside. Example: a view at (100, 200) sized 300×400 covers x 100–400 and
		// y 200–600, so a touch at raw (450, 300) fails the x test and returns false.
		if (event.getRawX() < x
				|| event.getRawX() > (x + view.getWidth())
				|| event.getRawY() < y
				|| event.getRawY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}
}
