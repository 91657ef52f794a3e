/*
 * Receives a token reply from LoginAgent and turns it into the caller's reply. On code 0 it copies
 * extras into a new bundle, adds thirdId, openId, accessToken, refreshToken and expireTimeMillis,
 * and reports a result. Any other code becomes an error.
 */
package com.zalrelor.uac.android.service;

import android.os.Bundle;

import com.zalrelor.uac.android.common.aidl.OnInvokeListener;
import com.zalrelor.uac.android.common.util.BundleUtils;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws2.LoginAgent;

class TokenResultCallback implements LoginAgent.TokenListener {
	private static final String TAG = "InvokeDispatcher";
	
	private final OnInvokeListener callback;
	private final Bundle extras;
	private final InvokeDispatcher dispatcher;
	
	TokenResultCallback(InvokeDispatcher dispatcher, Bundle extras, OnInvokeListener callback) {
		this.dispatcher = dispatcher;
		this.extras = extras;
		this.callback = callback;
	}
	
	@Override
	public void onResult(int rcode, String appId, String openId,
			String thirdId, String token, String refreshToken,
			long expiresIn) {
		
		// appId, openId and thirdId stay readable here, but both tokens are masked. The same
		// string serves as the error message when rcode is not 0.
		String info = "[rcode:" + rcode + "][appId:" + appId + "][openId:" + openId + "][thirdId:" + thirdId
				+ "][token:" + mask(token) + "][refreshToken:" + mask(refreshToken) + "][expiresin:" + expiresIn + "]";
		
		LogUtils.info(TAG, info + " get token callback");
		
		if (rcode == 0) {
			// A new bundle is used so the added token keys are not written into the caller's
			// extras object.
			Bundle bundle = new Bundle();
			//put into bundle what from extras
			if (extras != null) {
				bundle.putAll(extras);
			}
			BundleUtils.putBundleString(bundle, "thirdId", thirdId);
			BundleUtils.putBundleString(bundle, "openId", openId);
			BundleUtils.putBundleString(bundle, "accessToken", token);
			BundleUtils.putBundleString(bundle, "refreshToken", refreshToken);
			// expiresIn is stored as received under "expireTimeMillis"; no unit conversion or
			// change to an absolute time happens here.
			bundle.putLong("expireTimeMillis", expiresIn);

			dispatcher.callbackResult(info, callback, bundle);
		}
		else {
			dispatcher.callbackError(info, callback, rcode, null);
		}	
	}
	
	// hides a secret value in log output, keeping whether it is empty
	private static String mask(String value) {
		return (value == null || value.length() == 0) ? value : "***";
	}
};
