package com.zalrelor.uac.android.api.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.zalrelor.uac.android.api.ErrInfo;

/**
 * Every call returns an AsyncResult at once and also reports through the given callback. The
 * handler is the one the callback happens on.
 */
public interface AuthApi {

    /**
     * Receives the outcome of the calls below. The tasks in this package send onError with
     * ErrInfo(-1) when a request throws, and they skip a null callback.
     */
    interface ResultCallback {
        public void onResult(Object result);

        public void onComplete();

        public void onError(ErrInfo error);
    }

    /**
     * 获取当前SSO登录状态
     *
     * @param context  上下文
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<Integer> getSsoState(Context context, Handler handler, ResultCallback callback);

    /**
     * 获取当前SSO登录用户
     *
     * @param context  上下文
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<AccountInfo> getDefaultAccount(Context context, Handler handler, ResultCallback callback);

    /**
     * 获取当前默认用户会话(uid,sid)
     *
     * @param context  上下文
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<Session> getSession(Context context, Handler handler, ResultCallback callback);

    /**
     * 获取帐户信息
     *
     * @param context  上下文
     * @param account  帐号
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<Bundle> getAccountInfo(Context context, String account, Handler handler, ResultCallback callback);

    /**
     * 获取当前SSO登录状态
     *
     * @param context  上下文
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<Boolean> isSsoLoggedIn(Context context, Handler handler, ResultCallback callback);

    /**
     * 获取指定账号的令牌
     *
     * @param context  上下文
     * @param account  帐号
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<String> getToken(Context context, String account, Handler handler, ResultCallback callback);

    /**
     * 获取授权码
     *
     * @param context  上下文
     * @param account  帐号
     * @param scope    范围
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<String> getAuthCode(Context context, String account, String scope, Handler handler, ResultCallback callback);

    /**
     * 获取用户信息
     *
     * @param context  上下文
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<Bundle> getUserInfo(Context context, Handler handler, ResultCallback callback);

    /**
     * Takes an explicit uid, where getUserInfo takes none. The handler and callback are used as in
     * the other calls.
     */
    public AsyncResult<Bundle> getUserInfoById(Context context, String uid, Handler handler, ResultCallback callback);

    /**
     * 获取当前SSO登录状态
     *
     * @param context  上下文
     * @param handler  发生回调的Handler
     * @param callback 回调
     */
    public AsyncResult<Integer> getLoginStatus(Context context, Handler handler, ResultCallback callback);
}
