/*
 * Declares the asynchronous session and device API: each operation takes its arguments, an Android
 * Handler and a typed callback, and returns an int. Every callback type extends a shared base with
 * onError, so failures can be reported through one path. Constants holds the endpoint paths and
 * the parameter and reply field names that the task classes use to build requests and read
 * replies.
 */
package com.zalrelor.uac.android.api.session;

import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.Token;

import java.util.List;

public interface SessionApi {

	/**
	 * The tasks pass CompletionCallback, ListCallback and SessionCallback to the same
	 * dispatchError, which works because each of them extends this type.
	 */
	interface Callback {
		void onError(ErrInfo errInfo);
	}
    
	/**
	 * GetTokenTask delivers its Token to this type through dispatchToken.
	 */
	interface SessionCallback extends Callback {
		void onSession(Token result);
	}

    interface CompletionCallback extends Callback {
		void onSuccess();
	}
	
	/**
	 * The only success method here is named onToken, and both refreshSession and getToken take
	 * this callback type.
	 */
	interface StringCallback extends Callback {
		void onToken(String result);
	}
	
	interface ListCallback extends Callback {
		void onDeviceList(List<Bundle> result);
	}
	
	/**
	 * Paths are relative; tasks join them to a base URL through manager.buildUri. The key strings
	 * serve both as form parameter names and as reply field names.
	 */
	class Constants {
        public static final String getSessionPath = "api/session/get_session";
        public static final String refreshSessionPath = "api/session/refresh_session";
        public static final String destroySessionPath = "api/session/destroy_session";
        public static final String getTokenPath = "api/session/get_token";
        public static final String authenticatePath = "api/session/authenticate";
        public static final String getDeviceListPath = "api/devmgr/get_device_list";
        public static final String unbindPath = "api/devmgr/unbind";
        public static final String putClientIdPath = "api/push/put_clientid";
        public static final String removeClientIdPath = "api/push/remove_clientid";
        public static final String getClientIdListPath = "api/push/get_clientid_list";
        public static final String getClientIdPath = "api/push/get_clientid";
        public static final String devIdKey = "devid";
        public static final String clientIdKey = "clientid";
        /**
         * sessionKey, devIdKey and pwdKey equal the literals "session", "devid" and "pwd" that
         * several tasks write directly, so renaming one here leaves those requests unchanged.
         */
        public static final String sessionKey = "session";
        public static final String pwdKey = "pwd";
        public static final String openIdKey = "openid";
        public static final String appIdKey = "appid";
        public static final String accessTokenKey = "access_token";
        public static final String refreshTokenKey = "refresh_token";
        public static final String expireMillisKey = "expire_millis";
        public static final String lastUpdateMillisKey = "last_update_millis";
	}

	int getSession(String device, Handler handler, SessionCallback callback);
	int refreshSession(String session, String pwd, Handler handler, StringCallback callback);
	int getToken(Token token, Handler handler, StringCallback callback);
	int authenticate(String session, Handler handler, CompletionCallback callback);
	int getDeviceList(String session, Handler handler, ListCallback callback);
	int unbindDevice(String session, String devId, String pwd, Handler handler, 
			CompletionCallback callback);
	int destroySession(String session, String pwd, Handler handler, CompletionCallback callback);
	int putClientId(String openId, String clientId, Handler handler, CompletionCallback callback);
	int removeClientId(String openId, String clientId, Handler handler, CompletionCallback callback);
}
