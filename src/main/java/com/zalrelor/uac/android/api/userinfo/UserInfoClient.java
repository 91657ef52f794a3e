/*
 * Implements UserInfoApi on top of CoolRequest2. Each call logs, builds a parameter Bundle holding
 * the token via appendToken, records the start time, and issues an asynchronous GET. The GET's
 * listener reports to the caller's callback, and both methods return what requestAsync returns.
 */
package com.zalrelor.uac.android.api.userinfo;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.api.CoolRequest2;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.LogUtils;

public class UserInfoClient extends CoolRequest2 implements UserInfoApi {

    private static final String LOG_TAG = "CoolUserInfo";

    public UserInfoClient(Context context, Token token) {
        super(context, token);
    }

    @Override
    public int getBasicUserInfo(UserInfoCallback callback) {
        Token t = getToken();
        LogUtils.debug(LOG_TAG, "[token:" + t + "] get basic user info ...");
        Bundle params = new Bundle();
        appendToken(params, getToken());
        // Taken just before the request, so the listener's millis spans from sending to the
        // callback.
        long millis = System.currentTimeMillis();
        return requestAsync("GET", "/api/m/user/get_basic_user_info", params,
                new BasicUserInfoListener(this, millis, callback));
    }

    @Override
    public int getDetailUserInfo(UserInfoCallback callback) {
        LogUtils.debug(LOG_TAG, "[token:" + getToken() + "] get detail user info ...");
        Bundle params = new Bundle();
        appendToken(params, getToken());
        long millis = System.currentTimeMillis();
        // Differs from the basic call only in its path and its listener.
        return requestAsync("GET", "/api/m/user/get_detail_user_info", params,
                new DetailUserInfoListener(this, millis, callback));
    }

}
