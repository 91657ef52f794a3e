/*
 * Implements SessionApi by turning each call into a task queued on Executor and returning 0 at
 * once, so outcomes reach the caller only through callbacks. While building requests, tasks call
 * back into this manager for buildUri, addParam and appId. They then call its dispatch methods,
 * which either post a small callback runnable to the given Handler or, with a null Handler, invoke
 * the callback directly on the thread running the task. Calls that take a password encrypt it with
 * EncryptUtils before queuing, so tasks carry only the encrypted form.
 */
package com.zalrelor.uac.android.api.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.EncryptUtils;
import com.zalrelor.uac.android.common.util.SystemUtils;
import com.zalrelor.uac.android.common.ws.BaseRequestFactory;

import java.util.List;

public class MultiSessionManager extends BaseRequestFactory implements SessionApi {
	private static final String TAG = "MultiSessionManager";

	/**
	 * Read by GetSessionTask for the appid parameter and copied into every log prefix. It is set
	 * once by create, after construction.
	 */
	String appId = null;
	
	/**
	 * Private so that instances come only from create, which also fills appId. The device key and
	 * secondary id are stored through the base factory's setters.
	 */
	private MultiSessionManager(Context context) {
		setDeviceKey(SystemUtils.getDeviceKey(context));
		setSecondaryId(SystemUtils.getSecondaryId());
	}

	public static SessionApi create(Context context, String appId) {
		MultiSessionManager m = new MultiSessionManager(context);
		m.appId = appId;
		return m;
	}
	
	@Override
	public int getToken(final Token token, Handler handler, final StringCallback callback) {
		// The same prefix string is passed twice to the task: once for its superclass and once as
		// its log prefix.
		final String logMsg = "[appId:" + appId + "][token:" + token + "]";
		LogUtils.info(TAG, logMsg + " get session ...");

		// This queues GetSessionTask, which reports a session string through onToken.
		Executor.execute(new GetSessionTask(this, logMsg, token, logMsg, handler, callback));

		// The 0 only means the task was queued; success or failure arrives later through the
		// callback.
		return 0;
	}
	
	@Override
	public int refreshSession(final String session, String pwd, final Handler handler, final StringCallback callback) {
		// Encrypting here keeps the plain password out of the queued task.
		final String password = EncryptUtils.encryptPassword(pwd);
		final String logMsg = "[appId:" + appId + "][session:" + session + "]";
		LogUtils.info(TAG, logMsg + " refresh session ...");

		Executor.execute(new RefreshSessionTask(this, logMsg, session, password, logMsg, handler, callback));

		return 0;
	}

	@Override
	public int destroySession(final String session, String pwd, final Handler handler, final CompletionCallback callback) {
		final String password = EncryptUtils.encryptPassword(pwd);
		final String logMsg = "[appId:" + appId + "][session:" + session + "]";
		LogUtils.info(TAG, logMsg + " destroy session ...");

		Executor.execute(new DestroySessionTask(this, logMsg, session, password, logMsg, handler, callback));

		return 0;
	}
	
	@Override
	public int getSession(final String clientId, Handler handler, final SessionCallback callback) {
		final String logMsg = "[appId:" + appId + "][session:" + clientId + "]";
		LogUtils.info(TAG, logMsg + " get token ...");

		// The clientId argument is logged under the session label and passed to GetTokenTask.
		Executor.execute(new GetTokenTask(this, logMsg, clientId, logMsg, handler, callback));

		return 0;
	}
	
	@Override
	public int authenticate(final String session, final Handler handler, final CompletionCallback callback) {
		final String logMsg = "[appId:" + appId + "][session:" + session + "]";
		LogUtils.info(TAG, logMsg + " authenticate ...");
		Executor.execute(new AuthenticateTask(this, logMsg, session, logMsg, handler, callback));

		return 0;
	}

	@Override
	public int getDeviceList(final String session, final Handler handler, final ListCallback callback) {
		final String logMsg = "[appId:" + appId + "][session:" + session + "]";
		LogUtils.info(TAG, logMsg + " get device list ...");
		Executor.execute(new GetDeviceListTask(this, logMsg, session, logMsg, handler, callback));

		return 0;
	}

	@Override
	public int unbindDevice(final String session, final String did, String pwd, Handler handler, final CompletionCallback callback) {
		final String password = EncryptUtils.encryptPassword(pwd);
		final String logMsg = "[appId:" + appId + "][session:" + session + "][deviceId:" + did + "]";
		LogUtils.info(TAG, logMsg + " unbind device ...");
		Executor.execute(new UnbindDeviceTask(this, logMsg, session, did, password, logMsg, handler, callback));

		return 0;
	}

	@Override
	public int putClientId(final String sessionId, final String packageId, Handler handler, final CompletionCallback callback) {
		// The sessionId is logged under the openId label and packageId under the clientId label.
		final String logMsg = "[appId:" + appId + "][openId:" + sessionId + "][clientId:" + packageId + "]";
		LogUtils.info(TAG, logMsg + " put clientId ...");
		Executor.execute(new PutClientIdTask(this, logMsg, sessionId, packageId, logMsg, handler, callback));

		return 0;
	}

	@Override
	public int removeClientId(final String sessionId, final String packageId, Handler handler, final CompletionCallback callback) {
		final String logMsg = "[appId:" + appId + "][openId:" + sessionId + "][clientId:" + packageId + "]";
		LogUtils.info(TAG, logMsg + " remove clientId ...");
		Executor.execute(new RemoveClientIdTask(this, logMsg, sessionId, packageId, logMsg, handler, callback));

		return 0;
	}

	/**
	 * Shared by the tasks' failure paths. With a Handler, the callback runs later on that
	 * Handler's thread; without one, it runs synchronously inside the task's finally block.
	 */
	void dispatchError(final ErrInfo error, Handler handler, final Callback callback) {
		if(handler != null) {
			handler.post(new ErrorCallbackRunnable(this, callback, error));
		} else {
			if(callback != null) {
				callback.onError(error);
			}
		}
	}
	
	/**
	 * Delivers session strings from both GetSessionTask and RefreshSessionTask through onToken; a
	 * null response is passed along unchanged.
	 */
	void dispatchSession(final String response, Handler handler, final StringCallback callback) {
		if(handler != null) {
			handler.post(new StringCallbackRunnable(this, callback, response));
		} else {
			if(callback != null) {
				callback.onToken(response);
			}
		}
	}
	
	/**
	 * Used by DestroySessionTask. The posted runnable carries no value, only the completion
	 * signal.
	 */
	void dispatchVoid(Handler handler, final CompletionCallback callback) {
		if(handler != null) {
			handler.post(new VoidCallbackRunnable(this, callback));
		} else {
			if(callback != null) {
				callback.onSuccess();
			}
		}
	}
	
	/**
	 * Follows the same Handler-or-direct rule as dispatchError, delivering a Token through
	 * onSession.
	 */
	void dispatchToken(final Token token, Handler handler, final SessionCallback callback) {
		if(handler != null) {
			handler.post(new TokenCallbackRunnable(this, callback, token));
		} else {
			if(callback != null) {
				callback.onSession(token);
			}
		}
	}

	/**
	 * Follows the same rule for device lists. With a Handler, the list reference itself is handed
	 * to the runnable.
	 */
	void dispatchList(final List<Bundle> devices, Handler handler, final ListCallback callback) {
		if(handler != null) {
			handler.post(new ListCallbackRunnable(this, callback, devices));
		} else {
			if(callback != null) {
				callback.onDeviceList(devices);
			}
		}
	}
}
