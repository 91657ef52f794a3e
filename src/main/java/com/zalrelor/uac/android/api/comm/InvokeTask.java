package com.zalrelor.uac.android.api.comm;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

class InvokeTask extends Executor.RunNoThrowable {

	final long connMillis;

	final SSOInvoker stub;

	final InvokeCallback outer;

	InvokeTask(InvokeCallback aOuter, String aName, long aConnMillis, SSOInvoker aStub) {
		super(aName);
		outer = aOuter;
		connMillis = aConnMillis;
		stub = aStub;
	}

	@Override
	public void doRun() {
		long startMillis = System.currentTimeMillis();
		try {
			outer.client.doInvoke(outer.methodName, connMillis, stub, outer.callerId, outer.params, outer.callback);
		} catch (DeadObjectException e) {
			long invokeMillis = System.currentTimeMillis() - startMillis;
			String prefix = "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
			LogUtils.error("SSOClient", outer.methodName + prefix + " invoke failed(DeadObjectException)", e);
			outer.callback.onError(new ErrInfo(4006));
		} catch (RemoteException e) {
			long invokeMillis = System.currentTimeMillis() - startMillis;
			String prefix = "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
			LogUtils.error("SSOClient", outer.methodName + prefix + " invoke failed(RemoteException)", e);
			outer.callback.onError(new ErrInfo(4006));
		} catch (Throwable e) {
			long invokeMillis = System.currentTimeMillis() - startMillis;
			String prefix = "[connMillis:" + connMillis + "][invokeMillis:" + invokeMillis + "]";
			LogUtils.error("SSOClient", outer.methodName + prefix + " invoke failed(Throwable)", e);
			outer.callback.onError(new ErrInfo(4006));
		}
	}
}
