/*
 * Delivers a device list to a SessionApi.ListCallback on the Handler's thread when
 * MultiSessionManager.dispatchList posts it. The raw List field accepts the List<Bundle> passed
 * there, and a null callback is ignored.
 */
package com.zalrelor.uac.android.api.session;

import com.zalrelor.uac.android.common.util.Executor;

import java.util.List;

class ListCallbackRunnable extends Executor.RunNoThrowable {
	final MultiSessionManager manager;
	final SessionApi.ListCallback callback;
	final List devices;

	ListCallbackRunnable(MultiSessionManager manager, SessionApi.ListCallback callback, List devices) {
		this.manager = manager;
		this.callback = callback;
		this.devices = devices;
	}

	@Override
	public void doRun() {
		if(callback != null) {
			callback.onDeviceList(devices);
		}
	}
}
