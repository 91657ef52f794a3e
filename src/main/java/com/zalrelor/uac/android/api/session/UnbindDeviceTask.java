/*
 * Unbinds a device from a session by posting the session, device id and password to the unbind
 * path, then reports success or an ErrInfo through MultiSessionManager. It follows the same
 * request, log and finally-dispatch shape as the other session tasks. Any exception is caught and
 * turned into ErrInfo(-1).
 */
package com.zalrelor.uac.android.api.session;

import android.net.Uri;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.session.SessionApi.CompletionCallback;
import com.zalrelor.uac.android.api.session.SessionApi.Constants;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent.ParamBuilder;
import com.zalrelor.uac.android.common.ws.PostAgent;

class UnbindDeviceTask extends Executor.RunNoThrowable {

	final MultiSessionManager manager;
	final String session;
	final String devId;
	/**
	 * Sent as the pwd form parameter alongside session and devid.
	 */
	final String pwd;
	final String description;
	final Handler handler;
	final CompletionCallback callback;
	
	UnbindDeviceTask(MultiSessionManager manager, String tag,  
			String session, String devId, String pwd, String description, 
			Handler handler, CompletionCallback callback) {
		super(tag);
		this.manager = manager;
		this.session = session;
		this.devId = devId;
		this.pwd = pwd;
		this.description = description;
		this.handler = handler;
		this.callback = callback;
	}
	
	@Override
	public void doRun() {
		// Left at -1 if anything in the try throws before a reply is read.
		int code = -1;
		long startMillis = System.currentTimeMillis();
		try {
            Uri.Builder uriBuilder = manager.buildUri("https://passport.accounts.example/uac", Constants.unbindPath);
			ParamBuilder paramBuilder = new ParamBuilder();
			// These three names are string literals rather than Constants fields, so they do not
			// follow edits to sessionKey, devIdKey or pwdKey.
			manager.addParam(paramBuilder, "session", session);
			manager.addParam(paramBuilder, "devid", devId);
			manager.addParam(paramBuilder, "pwd", pwd);
			PostAgent post = new PostAgent(uriBuilder.toString(), paramBuilder.buildString());
			post.execute();
			long millis = System.currentTimeMillis() - startMillis;
			if (post.isSuccess()) {
				code = 0;
				LogUtils.info("MultiSessionManager", description + "[millis:" + millis + "] unbind device ok");
			} else {
				code = post.getCode();
				LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
						"] unbind device failed(" + code + ")");
			}
		} catch (Exception e) {
			long millis = System.currentTimeMillis() - startMillis;
			LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
					"] unbind device failed(Exception)", e);
		} finally {
			// A failed reply passes on the server's code, for example getCode returning 403 yields
			// ErrInfo(403); a thrown exception yields ErrInfo(-1).
			if (code == 0) {
				manager.dispatchVoid(handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(code), handler, callback);
			}
		}
	}
}
