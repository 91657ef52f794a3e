/*
 * Controls the lifetime of the floating assistant for a host app. While showAssist is true and no
 * timer is running, it creates a FloatWindowManager, shows the small window and starts a Timer
 * that fires RefreshTask every 2000 ms. pause cancels the timer, hides both windows and drops the
 * manager; resume and setShowAssist(true) rebuild them. RefreshTask runs on the Timer thread and
 * posts any window work to a Handler on the main looper. Transparency and last location are kept
 * in AssistPrefs, which the constructor initialises with the application context.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalrelor.uac.android.api.account.OAuthClient;
import com.zalrelor.uac.android.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameAssistApi{
	public final String Tag = "GameAssistApi";
	private Context context;
	private Timer refreshTimer;
	private String clientId;// 应用的id
	private String clientKey;
	FloatWindowManager controller;
	private boolean showAssist;
	private Handler mainHandler;
	private OAuthClient authFlow;


	/**
	 * The list is static, so listeners registered through any instance are shared process-wide,
	 * and a listener added twice is called twice by dispatchResume.
	 */
	public static List<GameAssistListener> listeners = new ArrayList<GameAssistListener>();

	public interface GameAssistListener {
		public void onResume();
	}

	/**
	 * The context argument is not used. Each registered listener's onResume is called in insertion
	 * order on the caller's thread.
	 */
	public static void dispatchResume(Context context) {
		for (GameAssistListener l : listeners) {
			l.onResume();
		}
	}

	// 将被监听的状态回调处理送入监听队列
	public void addListener(GameAssistListener listener) {
		listeners.add(listener);
	}


	public GameAssistApi(Context context,
						 OAuthClient authFlow,
						 String clientId,
						 String clientKey){
		LogUtils.info(Tag, "GameAssistService start...");
		// Storing the application context rather than the given one keeps the windows from holding
		// on to the caller's Activity.
		this.context = context.getApplicationContext();
		this.clientId = clientId;
		this.clientKey = clientKey;
		this.authFlow = authFlow;
		mainHandler = new Handler(Looper.getMainLooper());
		AssistPrefs.getInstance().init(this.context);
		LogUtils.info(Tag, "GameAssistService isShowAssist : "+showAssist);
		// showAssist still holds its default false here, so construction never starts the windows;
		// they start on setShowAssist(true) or resume.
		if (refreshTimer == null && showAssist) {
			refreshTimer = new Timer();
			controller = new FloatWindowManager(this.context, authFlow, clientId, clientKey);
			controller.showSmallWindow();
			// The first run is immediate, then the task repeats every 2000 ms at a fixed rate.
			refreshTimer.scheduleAtFixedRate(new RefreshTask(), 0, 2000);
		}
	}

	public void pause() {
		LogUtils.info(Tag, "GameAssistService onPause...");
		// The null check makes pause a no-op when nothing is running, so it can be called
		// repeatedly.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			controller.hideBigWindow();
			controller.hideSmallWindow();
			controller = null;
			refreshTimer = null;
		}
	}

	public void resume() {
		LogUtils.info(Tag, "GameAssistService onResume...");
		if (refreshTimer == null && showAssist) {
			refreshTimer = new Timer();

			controller = new FloatWindowManager(context, authFlow, clientId, clientKey);

			controller.showSmallWindow();
			refreshTimer.scheduleAtFixedRate(new RefreshTask(), 0, 2000);
		}
	}


	private boolean isShowAssist() {
		return showAssist;
	}

	/**
	 * Sets should show assist.
	 *
	 * @param showAssist the should show assist
	 */
	public void setShowAssist(boolean showAssist) {
		this.showAssist = showAssist;
		if (!showAssist) pause();
		// Turning the assistant on starts the timer if it is not running. Turning it off stops the
		// timer and hides the windows.
		if (refreshTimer == null && this.showAssist) {
			refreshTimer = new Timer();
			controller = new FloatWindowManager(context, authFlow, clientId, clientKey);
			controller.showSmallWindow();
			refreshTimer.scheduleAtFixedRate(new RefreshTask(), 0, 2000);
		}
	}

	/**
	 * Gets transparency.
	 *
	 * @return the transparency
	 */
	public double getTransparency() {
		// Converts the stored 0–255 alpha to 0–1. The default 255 gives 1.0, and a stored 127
		// gives about 0.498.
		return ((double)(AssistPrefs.getInstance().getInt("SMALL_FLOAT_TRANSPARENCY", 255)))/255;
	}

	/**
	 * Sets transparency.
	 *
	 * @param transparency 透明度  范围  0~1
	 */
	public void setTransparency(double transparency) {
		if (transparency < 0) {
			transparency = 0;
		}
		if (transparency > 1) {
			transparency = 1;
		}
		// Out-of-range input is clamped first, and the cast truncates: 0.5 × 255 = 127.5 stores
		// 127, so a round trip returns about 0.498 rather than 0.5. The icon picks up the new
		// value on its next showHalf.
		int alpha=(int)(transparency*255);
		AssistPrefs.getInstance().putInt("SMALL_FLOAT_TRANSPARENCY", alpha);
	}

	/**
	 * Writes under the same keys that the small window reads at construction and updates while
	 * dragging.
	 */
	public void saveLastLocation(int lx, int ly) {
		AssistPrefs.getInstance().putInt("LAST_LOCATION_X", lx);
		AssistPrefs.getInstance().putInt("LAST_LOCATION_Y", ly);
	}
	/**
	 * 定时任务
	 *
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			LogUtils.info(Tag, "RefreshTask : " + this.toString());
			// The manager is read once so both checks see the same instance even if pause clears
			// the field meanwhile. The posted runnables re-read the field because pause may have
			// run by the time they execute.
			final FloatWindowManager current = controller;
			// 不再显示助手但悬浮窗仍在显示，则移除悬浮窗。
			if ((current != null && !isShowAssist()
					&& current.isWindowShowing())) {
				// Hiding is posted to the main thread because this method runs on the Timer
				// thread.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (null != controller) {
							controller.hideSmallWindow();
							controller.hideBigWindow();
						}
					}
				});

			}
			// 需要显示助手且悬浮窗在显示，则刷新小悬浮窗。
			if ((isShowAssist() && current != null && current.isWindowShowing())) {
				// While the assistant should show, each tick asks the manager, on the main thread,
				// to run showSmallWindowIfIdle.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (null != controller)
							controller.showSmallWindowIfIdle();
					}
				});

			}
		}
	}
}
