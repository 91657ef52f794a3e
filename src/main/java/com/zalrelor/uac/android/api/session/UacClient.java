/*
 * Keeps one client per app id and fronts the account, profile, user-info and raw HTTP request
 * APIs. getInstance with a context creates and initializes the client once per app id. init wires
 * an OAuthClient and a CoolRequest built from the OAuthClient's session token, so every other
 * method needs init to have run first. Most methods log the call and forward to the OAuthClient,
 * returning its AsyncResult. request and requestAsync check connectivity before handing off to
 * CoolRequest.
 */
package com.zalrelor.uac.android.api.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.CoolRequest;
import com.zalrelor.uac.android.api.RequestApi;
import com.zalrelor.uac.android.api.Toggle;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.api.account.AccountInfo;
import com.zalrelor.uac.android.api.account.AsyncResult;
import com.zalrelor.uac.android.api.account.AuthApi;
import com.zalrelor.uac.android.api.account.OAuthClient;
import com.zalrelor.uac.android.api.account.Session;
import com.zalrelor.uac.android.api.score.ScoreInfo;
import com.zalrelor.uac.android.api.score.ScoreService;
import com.zalrelor.uac.android.api.userinfo.UserInfoApi;
import com.zalrelor.uac.android.api.userinfo.UserInfoClient;
import com.zalrelor.uac.android.common.util.AppContextHolder;
import com.zalrelor.uac.android.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class UacClient {
	private static final String TAG = "AuthClient2";
	
	/**
	 * Keyed by app id and guarded by the static synchronized getInstance methods; entries are
	 * never removed.
	 */
	private static Map<String, UacClient> instances = new HashMap<String, UacClient>();	
	private Context context = null;
	private String appId = null;
	private OAuthClient client = null;
	private CoolRequest coolRequest = null;

	private UacClient() {
	}

	public static synchronized UacClient getInstance(Context context, String appId, String appKey) {
		// Only the first call for an app id uses context and appKey. Later calls return the cached
		// client, even with a different key.
		if(!instances.containsKey(appId)) {
			UacClient instance = new UacClient();
			instance.init(context, appId, appKey);

			instances.put(appId, instance);
		}

		return instances.get(appId);
	}

	/**
	 * Lookup only: returns null and logs an error when no client was created for this app id.
	 */
	public static synchronized UacClient getInstance(String appId) {
		UacClient instance = instances.get(appId);
		if(instance == null) {
			LogUtils.error(TAG, "[appId:" + appId + "] instance uninitialized");
		}

		return instance;
	}
	
	/**
	 * 初始化
	 * @param context
	 * @param appId	授权服务分配给应用的appId
	 * @param appKey	授权服务分配给应用的appKey
	 * @return 调用状态,0函数调用成功
	 */
	public int init(Context context, String appId, String appKey) {
		// The application context is kept instead of the one passed in, so the client does not
		// hold on to an Activity.
		this.context = context.getApplicationContext();
		this.appId = appId;

		client = new OAuthClient(this.context, appId, appKey);
		// CoolRequest is built with the token from client.getSession(), which ties raw requests to
		// this client's session.
		coolRequest = new CoolRequest(this.context, client.getSession());
		AppContextHolder.setContext(this.context);

		return 0;
	}

	public Toggle getAccountService() {
		return client.getOrientationHelper();
	}

	public Token getConfig() {
		return client.getSession();
	}

	public ScoreService getProfileApi() {
		// A new ScoreInfo is built on every call, wrapping the current token from the OAuthClient.
		return new ScoreInfo(context, client.getSession());
	}

	public UserInfoApi getAuthApi() {
		return new UserInfoClient(context, client.getSession());
	}
	
	public boolean isReady() {
		return client.isSsoAvailable();
	}
	
	public boolean isNetworkAvailable() {
		// Returns false when no ConnectivityManager is available, when there is no active network,
		// or when the active network is not available.
		ConnectivityManager cm = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null) {
			return false;
		}
		
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni==null || !ni.isAvailable()) {
			return false;
		}
		return true;
	}
	
	public AsyncResult<Session> getDefaultSession(Context context, AuthApi.ResultCallback callback) {
		LogUtils.info(TAG, "[appId:" + appId + "] get default session ...");
		return client.getSession(context, null, callback);
	}

	public AsyncResult<AccountInfo> getDefaultAccount(Context context, AuthApi.ResultCallback callback) {
		LogUtils.info(TAG, "[appId:" + appId + "] get default account ...");
		return client.getDefaultAccount(context, null, callback);
	}

	public AsyncResult<Bundle> login(Context context, String openId, AuthApi.ResultCallback callback) {
		LogUtils.info(TAG, "[appId:" + appId + "][account:" + openId + "] login ...");
		return client.getUserInfoById(context, openId, null, callback);
	}

	public AsyncResult<String> getAuthCode(Context context, String scope, Handler handler, AuthApi.ResultCallback callback) {
		LogUtils.info(TAG, "[appId:" + appId + "][scope:" + scope + "] get auth code ...");
		return client.getToken(context, scope, handler, callback);
	}

	public AsyncResult<Integer> logout(Context context, AuthApi.ResultCallback callback) {
		LogUtils.info(TAG, "[appId:" + appId + "] logout ...");
		return client.getSsoState(context, null, callback);
	}

	public AsyncResult<Integer> showUserInfo(Context context) {
		LogUtils.info(TAG, "[appId:" + appId + "] show user info ...");
		// No callback is passed, so the caller has only the returned AsyncResult.
		return client.getLoginStatus(context, null, null);
	}

	public int request(String method, String url, Bundle bundle, RequestApi.Callback callback) {
		LogUtils.info(TAG, "[appId:" + appId + "][method:" + method + "][url:" + url + "][input:" + bundle + "] request ...");
		// When offline, returns 3006 without touching coolRequest, so the callback is not called
		// from here. Otherwise the value comes from request2.
		if(!isNetworkAvailable()) {
			LogUtils.error(TAG, "[appId:" + appId + "][method:" + method + "][url:" + url + "][input:" + bundle + "] request but network unavailable ...");
			return 3006;
		} else {
			return coolRequest.request2(method, url, bundle, callback);
		}
	}

	public int requestAsync(String method, String url, Bundle bundle, RequestApi.Callback callback) {
		LogUtils.info(TAG, "[appId:" + appId + "][method:" + method + "][url:" + url + "][input:" + bundle + "] request async ...");
		// Uses the same connectivity check as request, but hands off to requestAsync.
		if(!isNetworkAvailable()) {
			LogUtils.error(TAG, "[appId:" + appId + "][method:" + method + "][url:" + url + "][input:" + bundle + "] request async but network unavailable ...");
			return 3006;
		} else {
			return coolRequest.requestAsync(method, url, bundle, callback);
		}
	}
}
