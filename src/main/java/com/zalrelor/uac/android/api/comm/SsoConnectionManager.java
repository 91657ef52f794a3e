/*
 * Keeps one process-wide binding to the SSO service and hands the resulting SSOInvoker to callers
 * through StubCallback. When a stub is cached, connect delivers it at once on the calling thread.
 * Otherwise it queues the callback and starts a bind unless one is already in progress, so callers
 * arriving during a bind share it. When SsoServiceConnection reports the binder, handleBinder
 * caches the stub and a single-thread executor drains the queue, notifying each waiting callback;
 * stub and connecting are also written by SsoServiceConnection.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SsoConnectionManager {

	private static final String TAG = "SSOConnMgr";

	/**
	 * Created on the first getInstance call and reused afterwards; the context passed on later
	 * calls is ignored.
	 */
	private static SsoConnectionManager instance = null;

	private Context context = null;

	SSOInvoker stub = null;

	private ServiceConnection connection;

	/**
	 * True while a bindService request is outstanding, so that later connect calls queue instead
	 * of binding again.
	 */
	boolean connecting = false;

	private ScheduledExecutorService executor = null;

	private List<SsoConnectionManager.StubCallback> pendingCallbacks = null;

	private SsoConnectionManager(Context context) {
		this.connection = new SsoServiceConnection(this);
		this.executor = Executors.newSingleThreadScheduledExecutor();
		this.pendingCallbacks = new ArrayList<SsoConnectionManager.StubCallback>();
		this.context = context;
	}

	public static synchronized SsoConnectionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SsoConnectionManager(context);
		}
		return instance;
	}

	/**
	 * Only forgets the cached stub, so the next connect queues and, when no bind is in progress,
	 * binds again.
	 */
	public void release() {
		synchronized (this) {
			stub = null;
		}
	}

	public boolean connect(final StubCallback callback) {
		// Starts true so that, when a bind is already in progress, the call reports success after
		// queuing.
		boolean isConnecting = true;
		synchronized (this) {
			if (stub != null) {
				callback.onStubReady(stub);
				return true;
			}

			/* add callback */
			addPending(callback);

			if (!connecting) {
				LogUtils.info(TAG, "connect the sso service ...");
				try {
					Intent intent = new Intent("com.zalrelor.uac.START_SSO");
					List<ResolveInfo> services = this.context.getPackageManager().queryIntentServices(intent, 0);
					// When an installed service answers the action, the intent is pinned to the
					// first match's package; with no match the intent stays implicit.
					if (services != null && !services.isEmpty()) {
						intent.setPackage(services.get(0).serviceInfo.packageName);
					}
					isConnecting = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
					connecting = isConnecting;
				} catch (Exception e) {
					LogUtils.error(TAG, "start sso stub service failed(Exception)", e);
					connecting = false;
					isConnecting = false;
				}

				// A false bind result means no connection will arrive for this request, so the
				// callback is dequeued again and false is returned.
				if (!isConnecting) {
					/* remove callback */
					removePending(callback);
				}
			} else {
				LogUtils.info(TAG, "sso service is connecting ...");
			}
		}
		return isConnecting;
	}

	void handleBinder(IBinder binder) {
		final SSOInvoker stub = SSOInvoker.SSOInvokerStub.asInterface(binder);
		// The stub is published under the lock before any notification, so connect calls arriving
		// meanwhile use it directly instead of queuing.
		synchronized (this) {
			this.stub = stub;
		}

		// Notification runs on the single-thread executor, away from the thread that delivered the
		// binder, so callbacks are notified one at a time.
		this.runOnExecutor(new StubReadyNotifier(this, stub));
	}

	private void runOnExecutor(Runnable command) {
		if (!executor.isShutdown() && !executor.isTerminated()) {
			executor.execute(command);
		} else {
			LogUtils.error(TAG, "[executor:" + executor.hashCode() + "] executor is shutdown");
		}
	}

	private void addPending(StubCallback callback) {
		synchronized (this) {
			// A callback that is already queued is not added twice, so it is notified only once
			// per drain.
			if (!pendingCallbacks.contains(callback)) {
				pendingCallbacks.add(callback);
			}
		}
	}

	private void removePending(StubCallback callback) {
		synchronized (this) {
			pendingCallbacks.remove(callback);
		}
	}

	/**
	 * Swaps in a fresh list under the lock, so callbacks queued after this call wait for the next
	 * stub rather than joining this batch.
	 */
	final List<StubCallback> drainPending() {
		synchronized (this) {
			List<StubCallback> list = pendingCallbacks;
			pendingCallbacks = new ArrayList<SsoConnectionManager.StubCallback>();
			return list;
		}
	}

	public interface StubCallback {
		void onStubReady(SSOInvoker stub);
	}

	static class StubReadyNotifier implements Runnable {
		final SsoConnectionManager connMgr;
		final SSOInvoker invoker;

		StubReadyNotifier(SsoConnectionManager connMgr, SSOInvoker invoker) {
			this.connMgr = connMgr;
			this.invoker = invoker;
		}

		@Override
		public void run() {
			// Each callback returned by drainPending receives the invoker that just became available.
			Iterator iterator = connMgr.drainPending().iterator();
			do {
				if (!iterator.hasNext()) {
					return;
				}

				((SsoConnectionManager.StubCallback) iterator.next()).onStubReady(invoker);
			} while (true);
		}
	}
}
