/*
 * Draws the draggable assistant icon, which lives in its own window. The constructor inflates a
 * one-icon layout, measures it, and restores the last saved position from AssistPrefs. Every touch
 * passes through dispatchTouchEvent, which first restores the full icon and then tracks the
 * finger. Each move repositions the window through the WindowManager and saves the new x and y,
 * and a press released with no change of position is reported to the listener as a tap. showHalf
 * swaps in an edge image, applies the saved transparency and snaps the window to x 0 or near the
 * right edge. The WindowManager.LayoutParams must be supplied through setLayoutParams before any
 * touch or show call, since each of these paths writes to them.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.api.comm.ResourceLoader;
import com.zalrelor.uac.android.common.util.LogUtils;

import java.lang.reflect.Field;

/***
 * 功能描述：小悬浮窗视图，自定义的布局文件
 */

public class FloatWindowSmallView extends LinearLayout {

	private static final String LOG_TAG = "FloatWindowSmallView";

	/**
	 * 小悬浮窗口宽度
	 */
	int rootWidth;

	/**
	 * 小悬浮窗口高度
	 */
	int rootHeight;

	/**
	 * 最后一次触摸的时间
	 */
	long lastTouchTime;

	/**
	 * 小悬浮窗布局
	 */
	private WindowManager.LayoutParams layoutParams;

	/**
	 * 窗口管理器
	 */
	private WindowManager windowManager;

	/**
	 * 小悬浮窗的View。
	 */
	private LinearLayout rootLayout;

	/**
	 * 悬浮窗图标
	 */
	private ImageView iconView;

	/**
	 * 记录当前手指位置在屏幕上的横坐标值
	 */
	private float viewX;

	/**
	 * 记录当前手指位置在屏幕上的纵坐标值
	 */
	private float viewY;

	/**
	 * 记录手指按下时在屏幕上的横坐标的值
	 */
	private float downRawX;

	/**
	 * 记录手指按下时在屏幕上的纵坐标的值
	 */
	private float downRawY;

	/**
	 * 记录手指按下时在小悬浮窗View上的横坐标的值。
	 */
	private float touchOffsetX;

	/**
	 * 记录手指按下时在小悬浮窗View上的纵坐标的值。
	 */
	private float touchOffsetY;

	/**
	 * 状态栏高度。
	 */
	private int statusBarHeight;

	/**
	 * 小悬浮窗布局文件解析器
	 */
	private XmlResourceParser layoutParser = null;

	/**
	 * 资源文件管理器
	 */
	private AssetManager assetManager;

	/**
	 * 是否只显示一半
	 */
	boolean isHalfHidden = false;

	/**
	 * 资源文件加载器
	 */
	private ResourceLoader resourceLoader;

	private Context context;

	/**
	 * 触摸事件监听器
	 */
	private WindowEventListener touchOutsideListener;

	/**
	 * 小悬浮窗的构造函数。
	 * @param context	当前应用的Context。
	 */
	public FloatWindowSmallView(Context context) {
		super(context);
		this.context = context;
		resourceLoader = ResourceLoader.getInstance(this.context);
		initView();
	}

	/**
	 * 初始化视图。
	 */
	private void initView() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		try {
		    assetManager = getResources().getAssets();
			LayoutInflater.from(context).inflate(R.layout.uac_gameassist_float_small, this);
		} catch (Exception e) {
		    LogUtils.error(LOG_TAG, e + "");
		} finally {
			if (layoutParser != null) {
				layoutParser.close();
				layoutParser = null;
			}
		}
		rootLayout = (LinearLayout) findViewById(R.id.small_window_layout);
		iconView = (ImageView)findViewById(R.id.uac_gameassist_small_iv);
		iconView.setImageDrawable(resourceLoader.loadDrawable("uac_gameassist_icon",false, 360));
		invalidate();
		rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		rootWidth = rootLayout.getMeasuredWidth();
		rootHeight = rootLayout.getMeasuredHeight(); 
		LogUtils.debug(LOG_TAG , "the Width of the rootView is : " + rootWidth);
		LogUtils.debug(LOG_TAG , "the Hight of the rootView is : " + rootHeight);
		// With nothing stored, the position defaults to the screen centre; a 1080×1920 screen
		// gives 540 and 960. Later touches overwrite these values with finger positions.
		viewX = AssistPrefs.getInstance().getInt(
				"LAST_LOCATION_X", FloatWindowConfig.screenWidth / 2);
		viewY = AssistPrefs.getInstance().getInt(
				"LAST_LOCATION_Y", FloatWindowConfig.screenHeight / 2);
	}

	/* (non-Javadoc)
	 * @see android.widget.LinearLayout#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event, moves included, stamps lastTouchTime and calls showFull, so a half-hidden
		// icon is restored as soon as it is touched.
		lastTouchTime = System.currentTimeMillis();
		showFull();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The offset within the view is kept so the window follows the finger without jumping.
			// Down and current positions start equal, and the tap test relies on that.
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			downRawX = event.getRawX();
			// The status bar height is subtracted from every raw Y, so down, current and window y
			// positions share one origin.
			downRawY = event.getRawY() - getStatusBarHeight();
			viewX = event.getRawX();
			viewY = event.getRawY() - getStatusBarHeight();
			break;
		case MotionEvent.ACTION_MOVE:
			viewX = event.getRawX();
			viewY = event.getRawY() - getStatusBarHeight();
			updatePosition();
			break;
		// The tap test uses exact float equality: any move to a different point changes viewX or
		// viewY and turns the release into a drag. Example: down at raw (200, 400) followed by a
		// move to (203, 400) gives no tap.
		case MotionEvent.ACTION_UP:
			// 按下后未移动，视为点击
			if (downRawX == viewX && downRawY == viewY) {
				touchOutsideListener.onSmallWindowTouch(event);
			}
			break;
		}
		// Returns false for every action without calling the superclass dispatch, so the child
		// icon view does not receive these events.
		return false;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

    /**
     * 将小悬浮窗的参数传入，用于更新小悬浮窗的位置。
     * @param params 小悬浮窗的参数
     */
	public void setLayoutParams(WindowManager.LayoutParams params) {
		// Only stores the params. They take effect on the next updateViewLayout from
		// updatePosition, showHalf or showFull. Because this overload takes
		// WindowManager.LayoutParams, it does not replace View.setLayoutParams.
		layoutParams = params;
	}

	/**
	 * 更新小悬浮窗在屏幕中的位置。
	 */
	private void updatePosition() {
		LogUtils.debug(LOG_TAG, "small float is Moving...");
		// Subtracting the touch offset keeps the grabbed point under the finger. With the finger
		// at raw x 300 and the press 20 px into the view, x becomes 280.
		layoutParams.x = (int) (viewX - touchOffsetX);
		layoutParams.y = (int) (viewY - touchOffsetY);
		windowManager.updateViewLayout(this, layoutParams);
		// The position is saved on every move event, so the constructor can restore it next time.
		AssistPrefs.getInstance().putInt("LAST_LOCATION_X", layoutParams.x);
		AssistPrefs.getInstance().putInt("LAST_LOCATION_Y", layoutParams.y);
	}

	/**
	 * 用于获取状态栏的高度。
	 *
	 * @return 返回状态栏高度的像素值。
	 */
	private int getStatusBarHeight() {
		// Zero means the height has not been looked up yet. If the reflective lookup fails, the
		// value stays 0, no offset is applied, and the lookup is retried on the next call.
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal status_bar_height dimension id by reflection and
				// converts it to pixels with this view's resources.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtils.debug(LOG_TAG, " the Height of status Bar is: " + statusBarHeight);
		return statusBarHeight;
	}

	/**
	 * 只显示一半小悬浮窗，并贴靠到屏幕边缘。
	 */
	public void showHalf() {
		isHalfHidden = true;
		LogUtils.debug(LOG_TAG, "show half the small float View");
		// The left half of the screen gets the left-edge image; otherwise the right-edge image is
		// used.
		if (viewX < FloatWindowConfig.screenWidth / 2) {
			iconView.setImageDrawable(resourceLoader.loadDrawable("uac_gameassist_icon_left",false, 360));
		} else {
			iconView.setImageDrawable(resourceLoader.loadDrawable("uac_gameassist_icon_right",false, 360));
		}
		// The stored alpha runs 0–255, defaulting to 255 (opaque), and is written by
		// GameAssistApi.setTransparency. It is applied to the white background behind the icon.
		int transparency = AssistPrefs.getInstance().getInt("SMALL_FLOAT_TRANSPARENCY", 255);
		iconView.setBackgroundColor(Color.WHITE);
		iconView.getBackground().setAlpha(transparency);
		invalidate();
		// The view is re-measured because the edge image can differ in size from the full icon,
		// and the window is resized to match.
		rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		rootWidth = rootLayout.getMeasuredWidth();
		rootHeight = rootLayout.getMeasuredHeight(); 
		layoutParams.width = rootWidth;
		layoutParams.height = rootHeight;
		// Example: screenWidth 1080, rootWidth 120 and viewX 900 give x = 1080 − 60 = 1020,
		// leaving half the window width past the right edge; viewX 300 gives x 0. Only x changes,
		// and y keeps its last value.
		layoutParams.x = viewX > FloatWindowConfig.screenWidth / 2 ? FloatWindowConfig.screenWidth - rootWidth / 2 : 0;
		windowManager.updateViewLayout(this, layoutParams);
		// Saving the snapped x lets the next construction restore the docked position.
		AssistPrefs.getInstance().putInt("LAST_LOCATION_X", layoutParams.x);
		AssistPrefs.getInstance().putInt("LAST_LOCATION_Y", layoutParams.y);
	}

	/**
	 * 完整显示小悬浮窗。
	 */
	public void showFull() {
		isHalfHidden = false;
		LogUtils.debug(LOG_TAG, "show all the small float View");
		// The window keeps its current x and y; only its size follows the full icon's measured
		// size.
		iconView.setImageDrawable(
				resourceLoader.loadDrawable("uac_gameassist_icon", false, 360));
		invalidate();
		rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		rootWidth = rootLayout.getMeasuredWidth();
		rootHeight = rootLayout.getMeasuredHeight(); 
		layoutParams.width = rootWidth;
		layoutParams.height = rootHeight;

		windowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * 设置触摸事件监听器。
	 * @param listener 触摸事件监听器
	 */
	public void setTouchOutsideListener(WindowEventListener listener) {
		LogUtils.debug(LOG_TAG, "touch the View out of the Small Float View");
		// This must be set before the first tap is released, since ACTION_UP calls it without a
		// null check.
		touchOutsideListener = listener;
	}

}
