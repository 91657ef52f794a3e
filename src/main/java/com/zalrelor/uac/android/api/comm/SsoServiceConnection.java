/*
 * Android binding callbacks for SsoConnectionManager: a connected binder clears the connecting
 * flag and is passed to handleBinder, while a disconnect clears both the cached stub and the flag,
 * so the next connect binds again.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalrelor.uac.android.common.util.LogUtils;

class SsoServiceConnection implements ServiceConnection {

	final SsoConnectionManager manager;

	SsoServiceConnection(SsoConnectionManager aManager) {
		this.manager = aManager;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		LogUtils.info("SSOConnMgr", "on sso service disconnected ...");
		this.manager.stub = null;
		this.manager.connecting = false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		LogUtils.info("SSOConnMgr", "on sso service connected ...");
		this.manager.connecting = false;
		this.manager.handleBinder(binder);
	}
}
