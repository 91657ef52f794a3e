/*
 * Receives the auth code from LoginAgent and turns it into the caller's reply. On code 0 it copies
 * extras into a new bundle, adds the code under "authCode" and reports a result. On any other code
 * it reports an error. The code is masked before it is logged.
 */
package com.zalrelor.uac.android.service;

import android.os.Bundle;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class AuthCodeResultCallback implements LoginAgent.AuthCodeResultListener {
	private static final String TAG = "InvokeDispatcher";
	
	private final OnInvokeListener callback;
	private final Bundle extras;
	private final InvokeDispatcher dispatcher;
	
	AuthCodeResultCallback(InvokeDispatcher dispatcher, Bundle extras, OnInvokeListener callback) {
		this.dispatcher = dispatcher;
		this.extras = extras;
		this.callback = callback;
	}
	
	@Override
	public void onResult(int rcode, String authCode) {
		String info = "[rcode:" + rcode + "][authCode:" + mask(authCode) + "]";
		
		LogUtils.info(TAG, info + " get auth code callback");
		
		if (rcode == 0) {
			// A new bundle is filled so that adding "authCode" leaves the caller's extras object
			// itself without the new key.
			Bundle bundle = new Bundle();
			//put into bundle what from extras
			if (extras != null) {
				bundle.putAll(extras);
			}
			BundleUtils.putBundleString(bundle, "authCode", authCode);

			dispatcher.callbackResult(info, callback, bundle);
		}
		else {
			dispatcher.callbackError(info, callback, rcode, null);
		}
	}
	
	// hides a secret value in log output, keeping whether it is empty
	private static String mask(String value) {
		// For example, mask("a1b2") gives "***", mask("") gives "" and mask(null) gives null.
		return (value == null || value.length() == 0) ? value : "***";
	}
}
