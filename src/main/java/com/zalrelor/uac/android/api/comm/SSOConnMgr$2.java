package com.zalrelor.uac.android.api.comm;

import java.util.Iterator;

import com.zalrelor.uac.android.common.aidl.SSOInvoker;

class SSOConnMgr$2 implements Runnable {
	final SsoConnectionManager connMgr;
	final SSOInvoker invoker;

	SSOConnMgr$2(SsoConnectionManager ssoconnmgr, SSOInvoker ssoinvoker) {
		connMgr = ssoconnmgr;
		invoker = ssoinvoker;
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
