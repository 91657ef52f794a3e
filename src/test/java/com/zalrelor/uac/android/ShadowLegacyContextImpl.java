package com.zalrelor.uac.android;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android lets an app that targets an SDK below 21 bind a service by an implicit intent (it only
 * logs a warning); Robolectric refuses every implicit one. This shadow does as Android does, so the
 * SDK's bind of com.zalrelor.uac.START_SSO reaches the app's own service (the manifest targets 19).
 * Registered for every test in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowLegacyContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
