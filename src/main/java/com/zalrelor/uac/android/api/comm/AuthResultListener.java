/*
 * Callback contract for the outcome of a resource call: an output Bundle, an ErrInfo error, or
 * cancellation.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;

/**
 * 资源调用结果回调
 *
 */
public interface AuthResultListener {
	
	public void onSuccess(Bundle output);

	public void onError(ErrInfo e);

	public void onCancel();
}
