/*
 * Shows toasts from any thread through a shared singleton. A call on the main thread shows the
 * toast at once, while any other thread posts a ShowToastTask to a lazily created main-looper
 * Handler, and that task calls back in on the main thread. showToast uses the short duration;
 * showMessage and putString use the long one.
 */
package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows toast messages, posting them to the main thread when called from another thread. */
public class ToastHelper {

	private static final ToastHelper INSTANCE = new ToastHelper();

	private Handler mainHandler;

	public static ToastHelper getInstance() {
		return INSTANCE;
	}

	void showToast(Context context, String message, int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			// The lock keeps two background callers from each creating a Handler.
			synchronized (this) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(new ShowToastTask(this, context, message, duration));
		}
	}

	public void showToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public void showMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	public void putString(Context context, String message) {
		showMessage(context, message);
	}

	static class ShowToastTask implements Runnable {
		final ToastHelper toaster;
		final Context context;
		final String message;
		final int duration;

		ShowToastTask(ToastHelper toaster, Context context, String message, int duration) {
			this.toaster = toaster;
			this.context = context;
			this.message = message;
			this.duration = duration;
		}

		@Override
		public void run() {
			// This runs on the main thread, so the call takes the direct branch and shows the
			// toast.
			this.toaster.showToast(this.context, this.message, this.duration);
		}
	}
}
