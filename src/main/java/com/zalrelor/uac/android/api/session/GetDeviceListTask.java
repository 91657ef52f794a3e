/*
 * Fetches the devices bound to a session and delivers them as a list of Bundles through
 * MultiSessionManager. It sends a single POST carrying the session and judges success by
 * PostAgent.isSuccess. A finally block then chooses dispatchList or dispatchError, so the caller
 * hears back once whether the request succeeded, failed or threw.
 */
package com.zalrelor.uac.android.api.session;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.session.SessionApi.Constants;
import com.zalrelor.uac.android.api.session.SessionApi.ListCallback;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent.ParamBuilder;
import com.zalrelor.uac.android.common.ws.PostAgent;

import java.util.List;

class GetDeviceListTask extends Executor.RunNoThrowable {

	final MultiSessionManager manager;
	final String session;
	final String description;
	final Handler handler;
	final ListCallback callback;
	
	GetDeviceListTask(MultiSessionManager manager, String tag,  
			String session, String description, Handler handler, ListCallback callback) {
		super(tag);
		this.manager = manager;
		this.session = session;
		this.description = description;
		this.handler = handler;
		this.callback = callback;
	}
	
	@Override
	public void doRun() {
		// Read only when code is 0, so its null start value never reaches dispatchList on a
		// failure path.
		List<Bundle> result = null;
		int code = -1;
		long startMillis = System.currentTimeMillis();
		try {
            Uri.Builder uriBuilder = manager.buildUri("https://passport.accounts.example/uac", Constants.getDeviceListPath);
			ParamBuilder paramBuilder = new ParamBuilder();
			manager.addParam(paramBuilder, "session", session);
			PostAgent post = new PostAgent(uriBuilder.toString(), paramBuilder.buildString());
			post.execute();
			long millis = System.currentTimeMillis() - startMillis;
			if (post.isSuccess()) {
				// The list is read before code is set to 0. If getList throws, code stays -1 and
				// the caller gets ErrInfo(-1) instead of a partial result.
				result = post.getList();
				code = 0;
				// The whole list is written into the log line through its string form.
				LogUtils.info("MultiSessionManager", description + "[millis:" + millis + "] get device list ok(" + result + ")");
			} else {
				code = post.getCode();
				LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
						"] get device list failed(" + code + ")");
			}
		} catch (Exception e) {
			long millis = System.currentTimeMillis() - startMillis;
			LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
					"] get device list failed(Exception)", e);
		} finally {
			// A failed reply passes its own code through; for example, if isSuccess is false and
			// getCode returns 401, dispatchError receives ErrInfo(401).
			if (code == 0) {
				manager.dispatchList(result, handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(code), handler, callback);
			}
		}
	}
}
