/*
 * Makes a remote call through the client's doInvoke on the background executor and differs from
 * InvokeTask only in how a dead binder is handled. Instead of reporting an error, it logs and asks
 * the client to connect and invoke again with the same caller id, params and listener. Other
 * RemoteExceptions and any other Throwable are logged and reported to the listener as an ErrInfo
 * with code 4006.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class RetryInvokeTask extends Executor.RunNoThrowable {

	final long connMillis;

	final SSOInvoker stub;

	final RetryInvokeCallback invocation;

	RetryInvokeTask(RetryInvokeCallback aInvocation, String aName, long aConnMillis, SSOInvoker aStub) {
		super(aName);
		invocation = aInvocation;
		connMillis = aConnMillis;
		stub = aStub;
	}

	@Override
	public void doRun() {
		// Start of this attempt, so invokeMillis excludes the wait already captured in connMillis.
		long startMillis = System.currentTimeMillis();
		try {
			invocation.client.doInvoke(invocation.methodName, connMillis, stub, invocation.callerId, invocation.params, invocation.callback);
		} catch (DeadObjectException e) {
			long invokeMillis = System.currentTimeMillis() - startMillis;
			String prefix = "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
			LogUtils.error("SSOClient",
					invocation.methodName + prefix + " invoke failed(DeadObjectException), will invoke again", e);
			// stub died, connect again and invoke again.
			invocation.client.connectAndInvoke(invocation.callerId, invocation.params, invocation.callback);
		} catch (RemoteException e) {
			// Any other remote failure goes straight to the listener with no second attempt.
			long invokeMillis = System.currentTimeMillis() - startMillis;
			String prefix = "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
			LogUtils.error("SSOClient", invocation.methodName + prefix + " invoke failed(RemoteException)", e);
			invocation.callback.onError(new ErrInfo(4006));
		} catch (Throwable e) {
			long invokeMillis = System.currentTimeMillis() - startMillis;
			String prefix = "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
			LogUtils.error("SSOClient", invocation.methodName + prefix + " invoke failed(Throwable)", e);
			invocation.callback.onError(new ErrInfo(4006));
		}
	}
}
