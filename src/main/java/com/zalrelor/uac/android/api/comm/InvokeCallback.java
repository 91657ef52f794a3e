/*
 * Holds one remote call's arguments until the connection manager supplies a connected stub, then
 * queues an InvokeTask on the background executor to perform the call, passing the connection wait
 * along as connMillis for logging.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.Executor;

class InvokeCallback implements SsoConnectionManager.StubCallback {

	final Bundle params;

	final String callerId;

	final AuthResultListener callback;

	final long startMillis;

	final SSOClient client;

	final String methodName;

	InvokeCallback(SSOClient aClient, long aStartMillis, String aMethodName, String aCallerId, Bundle aParams,
			AuthResultListener aCallback) {
		client = aClient;
		startMillis = aStartMillis;
		methodName = aMethodName;
		callerId = aCallerId;
		params = aParams;
		callback = aCallback;
	}

	@Override
	public void onStubReady(SSOInvoker stub) {
		// Elapsed time from startMillis until the stub arrived; e.g. 1000 to 1250 gives connMillis
		// 250.
		long connMillis = System.currentTimeMillis() - startMillis;
		Executor.execute(new InvokeTask(this, methodName, connMillis, stub));
	}
}
