/*
 * Background task for one remote request. InvokeDispatcher.invoke queues it, and doRun calls
 * doInvoke with the stored method name, parameters and listener. A RemoteException escaping
 * doInvoke is logged with the request prefix and sent to the listener as error -1.
 */
package com.zalrelor.uac.android.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;

/*package*/class InvokeTask extends Executor.RunNoThrowable {

	/*package*/final InvokeDispatcher dispatcher;
	
	/*package*/final String methodName;

	/*package*/final Bundle params;

	/*package*/final OnInvokeListener callback;
	
	/*package*/final String logPrefix;
	
	/*package*/InvokeTask(InvokeDispatcher dispatcher, String name
			, String method, Bundle params
			, OnInvokeListener callback
			, String logPrefix) {
		// The name goes to the RunNoThrowable base; InvokeDispatcher passes its log string here.
		super(name);
		this.dispatcher = dispatcher;
		this.methodName = method;
		this.params = params;
		this.callback = callback;
		this.logPrefix = logPrefix;
	}

	@Override
	public void doRun() {
		try {
			dispatcher.doInvoke(methodName, params, callback);
		} catch (RemoteException ex) {
			LogUtils.error("InvokeDispatcher", logPrefix + " do invoke failed(RemoteException)", ex);
			dispatcher.callbackError(logPrefix, callback
					, -1, null);
		}
	}

}
