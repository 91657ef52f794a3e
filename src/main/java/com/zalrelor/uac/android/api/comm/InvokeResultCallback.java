/*
 * Receives the outcome of a remote call from the service side and forwards it to the caller's
 * AuthResultListener, logging the method name, connection time and elapsed time with each outcome.
 * The three listener methods map one to one: a result Bundle goes to onSuccess, an error code and
 * message are wrapped in an ErrInfo for onError, and completion goes to onCancel.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;
import android.os.RemoteException;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.util.LogUtils;

class InvokeResultCallback extends OnInvokeListener.OnInvokeListenerStub {

	final long startMillis;

	final long connMillis;

	final AuthResultListener callback;

	final SSOClient client;

	final String methodName;

	InvokeResultCallback(SSOClient aClient, long aStartMillis, String aMethodName, long aConnMillis,
			AuthResultListener aCallback) {
		client = aClient;
		startMillis = aStartMillis;
		methodName = aMethodName;
		connMillis = aConnMillis;
		callback = aCallback;
	}

	@Override
	public void onResult(Bundle output) throws RemoteException {
		// Measured from the startMillis given to the constructor; e.g. start 1000 and result at
		// 1600 logs invokeMillis 600 beside the separately measured connMillis.
		long invokeMillis = System.currentTimeMillis() - startMillis;
		String prefix = methodName + "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
		LogUtils.info("SSOClient", prefix + "[output:" + output + "] invoke callback ok");
		callback.onSuccess(output);
	}

	@Override
	public void onError(int rcode, String message) throws RemoteException {
		long invokeMillis = System.currentTimeMillis() - startMillis;
		String prefix = methodName + "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
		LogUtils.error("SSOClient", prefix + "[rcode:" + rcode + "][message:" + message + "] invoke callback error");
		// The remote code and message are passed through unchanged inside the ErrInfo.
		callback.onError(new ErrInfo(rcode, message));
	}

	@Override
	public void onComplete() throws RemoteException {
		long invokeMillis = System.currentTimeMillis() - startMillis;
		String prefix = methodName + "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
		// Completion is reported to the listener as a cancellation.
		LogUtils.error("SSOClient", prefix + " invoke callback cancel");
		callback.onCancel();
	}
}
