/*
 * Handles the response of the login step outside the auth-code flow and forwards it through the
 * owning InvokeDispatcher, as the Javadoc below describes.
 */
package com.zalrelor.uac.android.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;

/**
 * Response code 113 goes straight to listener. Any other response, a null bundle
 * included, goes to handleLoginCallback.
 */
class LoginCallback extends InvokeDispatcher.CallbackAdapter {
	private final OnInvokeListener listener;
	private final Bundle loginOptions;
	private final String logPrefix;
	private final InvokeDispatcher dispatcher;
	
	LoginCallback(InvokeDispatcher dispatcher, OnInvokeListener callback, String logPrefix, OnInvokeListener listener, Bundle loginOptions) {
		// callback is handed to the inner CallbackAdapter built on this dispatcher, while
		// responses are delivered to the separate listener.
		dispatcher.super(callback);
		this.dispatcher = dispatcher;
		this.logPrefix = logPrefix;
		this.listener = listener;
		this.loginOptions = loginOptions;
	}
	
	@Override
	public void onResponse(Bundle bundle) throws RemoteException {
		if (bundle != null && 113 == bundle.getInt("responseCode")) {
			dispatcher.callbackResult(logPrefix, listener, bundle);
		}
		else {
			dispatcher.handleLoginCallback(loginOptions, bundle, listener);
		}
	}
};
