/*
 * Owns the two overlay windows of the game assistant, a small floating button and a larger panel,
 * and adds them to or removes them from the WindowManager. The small window is placed from the
 * position saved in AssistPrefs. The big window is placed next to the small one, so it must only
 * be shown while the small window exists. Both views report back through WindowEventListener:
 * touching the small view opens the panel and a dismiss event removes it. The views and their
 * layout params are created lazily and set to null on hide, so each show builds them again.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zalrelor.uac.android.api.account.OAuthClient;
import com.zalrelor.uac.android.common.util.LogUtils;

public class FloatWindowManager implements WindowEventListener {
	private static final String TAG = "GameAssistWindowManager";
	/**
	 * System window service used for every addView and removeView call on the two overlays.
	 */
	private WindowManager windowManager;
	private FloatWindowBigView bigView;
	private FloatWindowSmallView smallView;
	private LayoutParams smallParams;
	private LayoutParams bigParams;
	private Context context;
	/**
	 * appId, appKey and sessionStore are stored only to pass into each new big view.
	 */
	String appId;
	String appKey;
	OAuthClient sessionStore;

	public FloatWindowManager(Context context,
			OAuthClient sessionStore, String appId, String appKey) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.sessionStore = sessionStore;
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is read once here into static fields of FloatWindowConfig, and every later
		// position calculation uses it.
		FloatWindowConfig.screenWidth = windowManager.getDefaultDisplay().getWidth();
		FloatWindowConfig.screenHeight = windowManager.getDefaultDisplay().getHeight();
	}

	public void showSmallWindow() {
		if (smallView == null) {
			LogUtils.info(TAG, "create Small float Window start...");

			// The view is created before its params, because initSmallLayoutParams reads its
			// rootWidth and rootHeight.
			smallView = new FloatWindowSmallView(context);

			initSmallLayoutParams();
			smallView.setLayoutParams(smallParams);

			windowManager.addView(smallView, smallParams);
			// The listener is attached after the view is added, so touches come back to
			// onSmallWindowTouch.
			smallView.setTouchOutsideListener(this);
			
			LogUtils.info(TAG, "create Small float Window end...");
		}
	}

	public void hideSmallWindow() {
		if (smallView != null) {
			LogUtils.info(TAG, "remove Small float Window...");
			
			windowManager.removeView(smallView);
			smallView = null;
			// Clearing the params makes the next show read the saved position from AssistPrefs
			// again.
			smallParams = null;
		}
	}

	public void showBigWindow() {
		if (bigView == null) {
			LogUtils.info(TAG, "create Big float Window...");

			bigView = new FloatWindowBigView(context, sessionStore, appId, appKey);

			// Params are computed before addView; this step reads smallView and smallParams, so it
			// throws NullPointerException if the small window is not showing.
			updateBigWindowLayout();

			windowManager.addView(bigView, bigParams);
			// The big view is invalidated right after it is added so it gets drawn again.
			bigView.invalidate();

			bigView.setTouchOutsideListener(this);
		}
	}

	// Places the big window next to the small one, based on the last saved position.
	private void updateBigWindowLayout() {
		// Params are built once per shown big window; x and y below are recomputed on every call.
		if (bigParams == null) {
			bigParams = new LayoutParams();
			bigParams.type = LayoutParams.TYPE_PHONE;
			bigParams.format = PixelFormat.RGBA_8888;
			bigParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
			bigParams.gravity = Gravity.LEFT | Gravity.TOP;
			bigParams.width = bigView.rootWidth;
			bigParams.height = bigView.rootHeight;
		}

		// With nothing saved, the default is the right screen edge at half the screen height, the
		// same default the small window uses.
		int lastX = AssistPrefs.getInstance().getInt("LAST_LOCATION_X", FloatWindowConfig.screenWidth);
		int lastY = AssistPrefs.getInstance().getInt("LAST_LOCATION_Y", FloatWindowConfig.screenHeight / 2);

		// This branch runs when neither the space right of the small window nor the space left of
		// it is wider than the panel, so the panel goes above or below it; for example, with a 720
		// px screen, a 100 px small view, a 600 px panel and lastX 300, there are 320 px to the
		// right and 300 px to the left, and both are 600 or less.
		if (((FloatWindowConfig.screenWidth - lastX - smallView.rootWidth) <= bigParams.width) && (lastX <= bigParams.width)) {
			// If the small window's centre is in the upper half, the panel goes below it;
			// otherwise above.
			if ((lastY + smallView.rootHeight / 2) < (FloatWindowConfig.screenHeight / 2)) {
				// If the small window's centre is in the left half, the panel's left edge lines up
				// with it; otherwise their right edges line up.
				if ((FloatWindowConfig.screenWidth - lastX - (smallView.rootWidth / 2)) > (FloatWindowConfig.screenWidth / 2)) {
					bigParams.x = lastX;
				} else {
					bigParams.x = lastX - bigView.rootWidth + smallView.rootWidth;
				}
				bigParams.y = lastY + smallView.rootHeight;
			} else {
				if ((FloatWindowConfig.screenWidth - lastX - (smallView.rootWidth / 2)) > (FloatWindowConfig.screenWidth / 2)) {
					bigParams.x = lastX;
				} else {
					bigParams.x = lastX - bigView.rootWidth + smallView.rootWidth;
				}
				bigParams.y = lastY - bigView.rootHeight;
			}
		} else {
			// When there is room on the right, the panel starts right after the small window, and
			// x is never less than one small-window width.
			if ((FloatWindowConfig.screenWidth - lastX - smallView.rootWidth) > bigParams.width) {
				bigParams.x = lastX + smallView.rootWidth;
				if (bigParams.x < smallView.rootWidth) {
					bigParams.x = smallView.rootWidth;
				}
			} else {
				int tmpX = lastX;
				// tmpX is clamped so the small window counts as fully on screen; for example, with
				// a 1080 px screen, a 100 px small view, a 600 px panel and the default lastX
				// 1080, tmpX becomes 980 and x becomes 380.
				if (lastX > (FloatWindowConfig.screenWidth - smallView.rootWidth)) {
					tmpX = FloatWindowConfig.screenWidth - smallView.rootWidth;
				}
				bigParams.x = tmpX - bigView.rootWidth;
			}
			// The panel is centred vertically on the small window; in the example above, with
			// lastY 960 and a 400 px panel, y = 960 + 50 - 200 = 810.
			bigParams.y = lastY + (smallParams.height / 2) - (bigParams.height / 2);
		}

		LogUtils.info(TAG, "Big float Window. X: "+bigParams.x);
		LogUtils.info(TAG, "Big float Window. Y: "+bigParams.y);
	}

	private void initSmallLayoutParams() {
		if (smallParams == null) {
			smallParams = new LayoutParams();
			// TYPE_PHONE puts the window above application windows. FLAG_NOT_FOCUSABLE keeps key
			// focus with the app underneath, and FLAG_NOT_TOUCH_MODAL passes touches outside the
			// window to the windows behind it.
			smallParams.type = LayoutParams.TYPE_PHONE;
			smallParams.format = PixelFormat.RGBA_8888;
			smallParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
			smallParams.gravity = Gravity.LEFT | Gravity.TOP;
			smallParams.width = smallView.rootWidth;
			smallParams.height = smallView.rootHeight;
			// Position is only read when the params are new, that is, after construction or after
			// hideSmallWindow.
			smallParams.x = AssistPrefs.getInstance().getInt("LAST_LOCATION_X", FloatWindowConfig.screenWidth);
			smallParams.y = AssistPrefs.getInstance().getInt("LAST_LOCATION_Y", FloatWindowConfig.screenHeight / 2);
		}
	}

	public void hideBigWindow() {
		if (bigView != null) {
			LogUtils.info(TAG, "remove Big float Window...");

			windowManager.removeView(bigView);
			bigView = null;
			bigParams = null;
		}
	}

	public boolean isWindowShowing() {
		return smallView != null || bigView != null;
	}

	public boolean isBigWindowShowing() {
		return bigView != null;
	}

	public void showSmallWindowIfIdle() {
		long currentTime = System.currentTimeMillis();
		
		// The small window is half-hidden only after at least 2000 ms without a touch, while the
		// panel is closed and it is not already half-hidden.
		if ((smallView != null) 
				&& (currentTime - smallView.lastTouchTime >= 2000) 
				&& !isBigWindowShowing()
				&& !smallView.isHalfHidden) {
			smallView.showHalf();
		}
	}
	
	@Override
	public void onBigWindowDismiss(MotionEvent ev) {
		// The event argument is ignored, and callers in this package pass null.
		hideBigWindow();
	} 

	@Override
	public void onSmallWindowTouch(MotionEvent ev) {
		showBigWindow();
	}
	
}
