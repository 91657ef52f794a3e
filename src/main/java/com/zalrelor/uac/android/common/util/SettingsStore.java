package com.zalrelor.uac.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows toast messages, posting them to the main thread when called from another thread. */
public class SettingsStore {

	private static final SettingsStore INSTANCE = new SettingsStore();

	private Handler mainHandler;

	public static SettingsStore getInstance() {
		return INSTANCE;
	}

	void showToast(Context context, String message, int duration) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			synchronized (this) {
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
			}
			mainHandler.post(new ToastHelper$1(this, context, message, duration));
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
}
