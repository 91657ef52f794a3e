/*
 * Exchanges a session for a Token holding an app id, open id, access and refresh tokens and two
 * timestamps, then passes it to MultiSessionManager.dispatchToken for the SessionCallback. The
 * request is a single POST with the session parameter. Reply fields are read by the key names in
 * SessionApi.Constants, and any failure ends in dispatchError.
 */
package com.zalrelor.uac.android.api.session;

import android.net.Uri;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.api.session.SessionApi.Constants;
import com.zalrelor.uac.android.api.session.SessionApi.SessionCallback;
import com.zalrelor.uac.android.common.util.Executor;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpAgent.ParamBuilder;
import com.zalrelor.uac.android.common.ws.PostAgent;

class GetTokenTask extends Executor.RunNoThrowable {

	final MultiSessionManager manager;
	final String description;
	final String session;
	final Handler handler;
	final SessionCallback callback;
	
	GetTokenTask(MultiSessionManager manager, String tag, String session, 
			String description, Handler handler, SessionCallback callback) {
		super(tag);
		this.manager = manager;
		this.session = session;
		this.description = description;
		this.handler = handler;
		this.callback = callback;
	}
	
	@Override
	public void doRun() {
		// Filled field by field only on a successful reply; otherwise it stays null and is never
		// dispatched.
		Token result = null;
		int code = -1;
		long startMillis = System.currentTimeMillis();
		try {
            Uri.Builder uriBuilder = manager.buildUri("https://passport.accounts.example/uac", Constants.getTokenPath);
			ParamBuilder paramBuilder = new ParamBuilder();
			manager.addParam(paramBuilder, "session", session);
			PostAgent post = new PostAgent(uriBuilder.toString(), paramBuilder.buildString());
			post.execute();
			long millis = System.currentTimeMillis() - startMillis;
			if (post.isSuccess()) {
				// All six field reads happen before code is set to 0. An exception from any of
				// them leaves code at -1, so the caller sees ErrInfo(-1) and never a half-filled
				// Token.
				result = new Token();
				result.setAppId(post.getString(Constants.appIdKey));
				result.setOpenId(post.getString(Constants.openIdKey));
				result.setAccessToken(post.getString(Constants.accessTokenKey));
				result.setRefreshToken(post.getString(Constants.refreshTokenKey));
				// The reply's expire_millis feeds expireTimeMillis, and last_update_millis feeds
				// refreshTimeMillis; the names differ between the reply and the Token setters.
				result.setExpireTimeMillis(post.getLong(Constants.expireMillisKey));
				result.setRefreshTimeMillis(post.getLong(Constants.lastUpdateMillisKey));
				code = 0;
				// The Token's string form, tokens included, is written to the info log.
				LogUtils.info("MultiSessionManager", description + "[millis:" + millis + 
						"] get token ok(" + result + ")");
			} else {
				code = post.getCode();
				LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
						"] get token failed(" + code + ")");
			}
		} catch (Exception e) {
			long millis = System.currentTimeMillis() - startMillis;
			LogUtils.error("MultiSessionManager", description + "[millis:" + millis + 
					"] get token failed(Exception)", e);
		} finally {
			// Only code 0 reaches dispatchToken, so result is always the populated Token there.
			if (code == 0) {
				manager.dispatchToken(result, handler, callback);
			} else {
				manager.dispatchError(new ErrInfo(code), handler, callback);
			}
		}
	}
}
