/*
 * Handles the response of a login attempt in the auth-code flow. Code 112 restarts the login for
 * an auth code with the user and password held in loginInfo. Every other code passes the bundle
 * unchanged to listener through callbackResult.
 */
package com.zalrelor.uac.android.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.login.LoginInfo;

class AuthCodeLoginRetryCallback extends InvokeDispatcher.CallbackAdapter {
	private final OnInvokeListener listener;
	private final LoginInfo loginInfo;
	private final Bundle loginOptions;
	private final String logPrefix;
	private final InvokeDispatcher dispatcher;
	
	AuthCodeLoginRetryCallback(InvokeDispatcher dispatcher, OnInvokeListener callback, LoginInfo loginInfo,
			Bundle loginOptions, OnInvokeListener listener, String logPrefix) {
		
		dispatcher.super(callback);
		this.dispatcher = dispatcher;
		this.loginInfo = loginInfo;
		this.loginOptions = loginOptions;
		this.listener = listener;
		this.logPrefix = logPrefix;
	}

	@Override
	public void onResponse(Bundle bundle) throws RemoteException {
		// A missing responseCode reads as -1, which is not 112, so such a bundle goes to the else
		// branch and is passed on as a result.
		int rcode = bundle.getInt("responseCode", -1);
		if (112 == rcode) {
			String user = loginInfo.getUser();
			String password = loginInfo.getPassword();

			dispatcher.startLoginForAuthCode(loginOptions, user, password, listener);
		}
		else {
			dispatcher.callbackResult(logPrefix, listener, bundle);
		}
	}
};
