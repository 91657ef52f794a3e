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

/**
 * One instance per app id, kept in a static map for the life of the process.
 */
public class AccountSdk {
    private static final String TAG = "AccountSdk";
    private static Map<String, AccountSdk> instances = new HashMap();
    private Context context = null;
    private String appId = null;
    private OAuthClient oauthClient = null;
    private CoolRequest coolRequest = null;

    private AccountSdk() {
    }

    /**
     * The first call for an app id wins: later calls with the same id return the cached instance
     * and ignore their context and second argument.
     */
    public static synchronized AccountSdk getInstance(Context paramContext, String paramString1,
                                                      String paramString2) {
        if (!instances.containsKey(paramString1)) {
            AccountSdk localSdk = new AccountSdk();
            localSdk.init(paramContext, paramString1, paramString2);
            instances.put(paramString1, localSdk);
        }
        // A null app id is also a valid HashMap key, so it is cached like any other.
        return (AccountSdk) instances.get(paramString1);
    }

    public Toggle getAccountManager() {
        return this.oauthClient.getOrientationHelper();
    }

    public GameAssistApi getGameAssist() {
        return this.oauthClient.getGameAssist();
    }

    /**
     * Returns null, after logging, when getInstance was never called for this id; callers must
     * check.
     */
    public static synchronized AccountSdk getInstanceById(String paramString) {
        AccountSdk localSdk = (AccountSdk) instances.get(paramString);
        if (localSdk == null) {
            LogUtils.error("AccountSdk", "[appId:" + paramString + "] instance uninitialized");
        }
        return localSdk;
    }

    /**
     * With several instances, which one comes back depends on HashMap iteration order, not on the
     * order of creation.
     */
    public static synchronized AccountSdk getAnyInstance() throws Exception {
        if (instances.size() <= 0) {
            LogUtils.error("AccountSdk", "there's no instance initialized");
            throw new Exception("there's no instance initialized");
        }
        return (AccountSdk) instances.values().iterator().next();
    }

    public int init(Context paramContext, String paramString1, String paramString2) {
        // The application context is kept so that the long-lived cached instance does not hold an
        // Activity.
        this.context = paramContext.getApplicationContext();
        this.appId = paramString1;
        this.oauthClient = new OAuthClient(this.context, paramString1, paramString2);
        // Must follow the OAuthClient creation, since the request object is built from its
        // session.
        this.coolRequest = new CoolRequest(this.context, this.oauthClient.getSession());
        // The holder is shared, so the most recent init across all app ids sets it.
        AppContextHolder.setContext(this.context);
        return 0;
    }

    public Token getToken() {
        return this.oauthClient.getSession();
    }

    /**
     * A new wrapper is built on every call, using the session as it is at that moment.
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

    public AsyncResult<Bundle> login(Context paramContext, String paramString,
                                     AuthApi.ResultCallback paramResultCallback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][scope:" + paramString + "] login ...");
        return this.oauthClient.getUserInfoById(paramContext, paramString, null, paramResultCallback);
    }

    public AsyncResult<String> getAuthCode(Context paramContext, String paramString, Handler paramHandler,
                                           AuthApi.ResultCallback paramResultCallback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][scope:" + paramString + "] get auth code ...");
        return this.oauthClient.getToken(paramContext, paramString, paramHandler, paramResultCallback);
    }

    public AsyncResult<String> getAuthCodeBySwitchAccount(Context paramContext, String paramString, Handler paramHandler,
                                                          AuthApi.ResultCallback paramResultCallback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][scope:" + paramString + "] get auth code by switch account ...");
        return this.oauthClient.getAuthCode(paramContext, null, paramString, paramHandler, paramResultCallback);
    }

    public AsyncResult<Bundle> refreshToken(Context paramContext, AuthApi.ResultCallback paramResultCallback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "] refresh token ...");
        return this.oauthClient.getUserInfo(paramContext, null, paramResultCallback);
    }

    public AsyncResult<Integer> logout(Context paramContext, AuthApi.ResultCallback paramResultCallback) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "] logout ...");
        return this.oauthClient.getSsoState(paramContext, null, paramResultCallback);
    }

    public int request(String paramString1, String paramString2, Bundle paramBundle,
                       RequestApi.Callback paramCallback) {
        int i = 0;
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "][method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "] request ...");
        if (!isNetworkAvailable()) {
            LogUtils
                    .error("AccountSdk",
                            "[appId:" + this.appId + "][method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "] request but network unavailable ...");
            // Network failure is returned as 3006 directly, and the callback is not called.
            i = 3006;
        } else {
            i = this.coolRequest.request2(paramString1, paramString2, paramBundle, paramCallback);
        }
        return i;
    }

    public int requestAsync(String paramString1, String paramString2, Bundle paramBundle,
                            RequestApi.Callback paramCallback) {
        int i = 0;
        LogUtils
                .info("AccountSdk", "[appId:" + this.appId + "][method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "] request async ...");
        if (!isNetworkAvailable()) {
            LogUtils
                    .error("AccountSdk",
                            "[appId:" + this.appId + "][method:" + paramString1 + "][url:" + paramString2 + "][input:" + paramBundle + "] request async but network unavailable ...");
            // As in request, a 3006 return means the callback will not be called.
            i = 3006;
        } else {
            i = this.coolRequest.requestAsync(paramString1, paramString2, paramBundle, paramCallback);
        }
        return i;
    }

    public AsyncResult<Boolean> checkLogin(Context paramContext, AuthApi.ResultCallback paramResultCallback) {
        return this.oauthClient.isSsoLoggedIn(paramContext, null, paramResultCallback);
    }

    public AsyncResult<Integer> showUserInfo(Context paramContext) {
        LogUtils.info("AccountSdk", "[appId:" + this.appId + "] show user info ...");
        return this.oauthClient.getLoginStatus(paramContext, null, null);
    }

    /**
     * "connectivity" is the Context.CONNECTIVITY_SERVICE name, and reading the active network
     * needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) this.context
                .getSystemService("connectivity");
        if (localConnectivityManager != null) {
            NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
            // False when there is no active network or it is not available; connected-but-idle
            // still counts as available here.
            if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable())) {
                return true;
            }
            return false;
        }
        return false;
    }
}
