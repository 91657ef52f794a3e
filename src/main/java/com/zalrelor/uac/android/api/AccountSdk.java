/*
 * Keeps one SDK object per app id and routes login, token, score, user-info and HTTP requests
 * through it. getInstance creates and initializes an object the first time an app id is seen. init
 * builds the OAuthClient first and then a CoolRequest over that client's session token, so every
 * later getter and request works on the same session. Account operations hand straight off to the
 * OAuthClient and return its AsyncResult. request and requestAsync first check connectivity and
 * return 3006 without sending anything when no network is active.
 */
package com.zalrelor.uac.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.account.AsyncResult;
import com.zalrelor.uac.android.api.account.AuthApi;
import com.zalrelor.uac.android.api.account.OAuthClient;
import com.zalrelor.uac.android.api.gameassist.GameAssistApi;
import com.zalrelor.uac.android.api.score.ScoreInfo;
import com.zalrelor.uac.android.api.score.ScoreService;
import com.zalrelor.uac.android.api.userinfo.UserInfoApi;
import com.zalrelor.uac.android.api.userinfo.UserInfoClient;
import com.zalrelor.uac.android.common.util.AppContextHolder;
import com.zalrelor.uac.android.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountSdk {
    private static final String TAG = "AccountSdk";
    /**
     * Registry of initialized SDK objects keyed by app id; it is only read or written from the
     * synchronized static methods.
     */
    private static Map<String, AccountSdk> instances = new HashMap();
    private Context context = null;
    private String appId = null;
    private OAuthClient oauthClient = null;
    private CoolRequest coolRequest = null;

    private AccountSdk() {
    }

    /**
     * Only the first call for an app id uses context and appKey; later calls with the same app id
     * return the stored object and ignore both arguments, even if appKey differs.
     */
    public static synchronized AccountSdk getInstance(Context context, String appId,
                                                      String appKey) {
        if (!instances.containsKey(appId)) {
            AccountSdk sdk = new AccountSdk();
            sdk.init(context, appId, appKey);
            instances.put(appId, sdk);
        }
        return instances.get(appId);
    }

    public Toggle getAccountManager() {
        return this.oauthClient.getOrientationHelper();
    }

    public GameAssistApi getGameAssist() {
        return this.oauthClient.getGameAssist();
    }

    /**
     * Returns null, after logging an error, when no object exists for the app id; it never creates
     * one.
     */
    public static synchronized AccountSdk getInstanceById(String appId) {
        AccountSdk sdk = instances.get(appId);
        if (sdk == null) {
            LogUtils.error("AccountSdk", "[appId:" + appId + "] instance uninitialized");
        }
        return sdk;
    }

    /**
     * Throws when the registry is empty; with several app ids registered, which one is returned
     * depends on HashMap iteration order and is not defined.
     */
    public static synchronized AccountSdk getAnyInstance() throws Exception {
        if (instances.size() <= 0) {
            LogUtils.error("AccountSdk", "there's no instance initialized");
            throw new Exception("there's no instance initialized");
        }
        return instances.values().iterator().next();
    }

    /**
     * Keeps the application context rather than the caller's context, and must create the
     * OAuthClient before the CoolRequest because the latter is built from the client's session.
     * Calling it again replaces both helpers, and it always returns 0.
     */
    public int init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.oauthClient = new OAuthClient(this.context, appId, appKey);
        this.coolRequest = new CoolRequest(this.context, this.oauthClient.getSession());
        AppContextHolder.setContext(this.context);
        return 0;
    }

    public Token getToken() {
        return this.oauthClient.getSession();
    }

    /**
     * Builds a new ScoreInfo on every call; it and the UserInfoClient from getUserInfo both wrap
     * the same session token that CoolRequest uses.
     */
    public ScoreService getScore() {
        return new ScoreInfo(this.context, this.oauthClient.getSession());
    }

    public UserInfoApi getUserInfo() {
        return new UserInfoClient(this.context, this.oauthClient.getSession());
    }

    public boolean isSsoAvailable() {
        return this.oauthClient.isSsoAvailable();
    }

    /**
     * The account methods from here on forward to OAuthClient methods whose names differ from
     * their own, so follow the call rather than the name when tracing behaviour.
     */
    public AsyncResult<Bundle> login(Context context, String scope,
                                     AuthApi.ResultCallback callback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][scope:" + scope + "] login ...");
        return this.oauthClient.getUserInfoById(context, scope, null, callback);
    }

    public AsyncResult<String> getAuthCode(Context context, String scope, Handler handler,
                                           AuthApi.ResultCallback callback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][scope:" + scope + "] get auth code ...");
        return this.oauthClient.getToken(context, scope, handler, callback);
    }

    public AsyncResult<String> getAuthCodeBySwitchAccount(Context context, String scope, Handler handler,
                                                          AuthApi.ResultCallback callback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][scope:" + scope + "] get auth code by switch account ...");
        return this.oauthClient.getAuthCode(context, null, scope, handler, callback);
    }

    public AsyncResult<Bundle> refreshToken(Context context, AuthApi.ResultCallback callback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "] refresh token ...");
        return this.oauthClient.getUserInfo(context, null, callback);
    }

    public AsyncResult<Integer> logout(Context context, AuthApi.ResultCallback callback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "] logout ...");
        return this.oauthClient.getSsoState(context, null, callback);
    }

    /**
     * Returns 3006 without touching coolRequest when isNetworkAvailable is false, and in that case
     * the callback is never invoked; otherwise returns the code from coolRequest.request2.
     */
    public int request(String method, String url, Bundle params,
                       RequestApi.Callback callback) {
        int code = 0;
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][method:" + method + "][url:" + url + "][input:" + params + "] request ...");
        if (!isNetworkAvailable()) {
            LogUtils
                    .error("AccountSdk",
                            "[appId:" + this.appId + "][method:" + method + "][url:" + url + "][input:" + params + "] request but network unavailable ...");
            code = 3006;
        } else {
            code = this.coolRequest.request2(method, url, params, callback);
        }
        return code;
    }

    /**
     * Same connectivity gate as request, but delegates to coolRequest.requestAsync; the 3006 check
     * runs on the calling thread before delegating.
     */
    public int requestAsync(String method, String url, Bundle params,
                            RequestApi.Callback callback) {
        int code = 0;
        LogUtils
                .info("AccountSdk", "[appId:" + this.appId + "][method:" + method + "][url:" + url + "][input:" + params + "] request async ...");
        if (!isNetworkAvailable()) {
            LogUtils
                    .error("AccountSdk",
                            "[appId:" + this.appId + "][method:" + method + "][url:" + url + "][input:" + params + "] request async but network unavailable ...");
            code = 3006;
        } else {
            code = this.coolRequest.requestAsync(method, url, params, callback);
        }
        return code;
    }

    public AsyncResult<Boolean> checkLogin(Context context, AuthApi.ResultCallback callback) {
        return this.oauthClient.isSsoLoggedIn(context, null, callback);
    }

    /**
     * Passes null for both trailing arguments, so no callback is supplied and the caller has only
     * the returned AsyncResult.
     */
    public AsyncResult<Integer> showUserInfo(Context context) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "] show user info ...");
        return this.oauthClient.getLoginStatus(context, null, null);
    }

    /**
     * Looks up the service by the literal "connectivity", the value of
     * Context.CONNECTIVITY_SERVICE, and reports true only when the manager exists and its active
     * network is non-null and available; init must have set context first.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context
                .getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isAvailable())) {
                return true;
            }
            return false;
        }
        return false;
    }
}
