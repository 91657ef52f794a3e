/*
 * Builds web-service URIs from a base address and a path, then adds the devid and devmodel query
 * values. Helpers copy a Bundle into URI query parameters or into an HttpAgent.ParamBuilder. Both
 * device values stay null until their setters run.
 */
package com.zalrelor.uac.android.common.ws;

import android.net.Uri;
import android.os.Bundle;

import com.zalrelor.uac.android.common.stat.StatReporter;

/** Base of the request builders: web-service URIs carrying the device values, and their parameters. */
public class BaseRequestFactory {
	private String deviceKey = null;
	private String secondaryId = null;

	public void setDeviceKey(String deviceKey) {
		this.deviceKey = deviceKey;
	}

	public void setWsAddress(String wsAddress) {
		// Stores its argument as the device key sent as devid, exactly as setDeviceKey does.
		setDeviceKey(wsAddress);
	}

	public void setSecondaryId(String secondaryId) {
		this.secondaryId = secondaryId;
	}

	public void setWsPath(String wsPath) {
		// Stores its argument as the value sent as devmodel, exactly as setSecondaryId does.
		setSecondaryId(wsPath);
	}

	public Uri.Builder buildUri(String base, String path) {
		Uri.Builder builder = Uri.parse(base).buildUpon();
		if (path != null) {
			// Leading slashes are stripped, so "//user/login" is appended as "user/login". The
			// path is added as already-encoded text.
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			builder.appendEncodedPath(path);
		}
		appendParam(builder, "devid", deviceKey);
		appendParam(builder, "devmodel", secondaryId);
		return builder;
	}

	public Uri.Builder appendParam(Uri.Builder builder, String key, String value) {
		return StatReporter.appendParam(builder, key, value);
	}

	public Uri.Builder appendQueryParameters(Uri.Builder builder, Bundle params) {
		for (String key : params.keySet()) {
			Object value = params.get(key);
			// Each value is sent as its toString, so an Integer 5 becomes "5"; a null value is
			// handed on as null.
			appendParam(builder, key, value == null ? null : value.toString());
		}
		return builder;
	}

	public HttpAgent.ParamBuilder addParam(HttpAgent.ParamBuilder pb, String key, String value) {
		return pb.put(key, value);
	}

	public HttpAgent.ParamBuilder appendParameters(HttpAgent.ParamBuilder pb, Bundle params) {
		for (String key : params.keySet()) {
			Object value = params.get(key);
			addParam(pb, key, value == null ? null : value.toString());
		}
		return pb;
	}

	public HttpAgent.ParamBuilder addParams(HttpAgent.ParamBuilder pb, Bundle params) {
		return appendParameters(pb, params);
	}
}
