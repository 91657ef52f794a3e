/*
 * Turns the RequestApi outcome of the detail user info request into a UserInfoCallback call. A
 * Bundle goes to onSuccess. A null or non-Bundle result is reported as ErrInfo code 3002, and an
 * ErrInfo from the request is forwarded as is. Each log line records the token and the millis
 * since startTime.
 */
package com.zalrelor.uac.android.api.userinfo;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.RequestApi;
import com.zalrelor.uac.android.api.userinfo.UserInfoApi.UserInfoCallback;
import com.zalrelor.uac.android.common.util.LogUtils;

class DetailUserInfoListener implements RequestApi.Callback {

    DetailUserInfoListener(UserInfoClient owner, long startTime, UserInfoCallback callback) {
        this.owner = owner;
        this.startTime = startTime;
        this.callback = callback;
    }

	@Override
	public void onSuccess(Object object) {
        long millis = System.currentTimeMillis() - startTime;
        Bundle data = null;
        // Starts at 3002, so the result must be a non-null Bundle to switch the code to 0. A List,
        // for example, keeps 3002.
        int rcode = 3002;
        try {
	        if (null == object) {
	        	rcode = 3002;
	        } else if (!(object instanceof Bundle)) {
	        	rcode = 3002;
	        } else {
	        	data = (Bundle) object;
	        	rcode = 0;
	        }
		} finally {
	        // Inside finally, so the callback fires exactly once with the code chosen above.
	        if (rcode == 0) {
	            LogUtils.info("CoolUserInfo", "[token:" + owner.getToken() + "]" + "[millis:" + millis + "] get detail user info(" + data + ") ok");
	            callback.onSuccess(data);
	        } else {
	            LogUtils.error("CoolUserInfo", "[token:" + owner.getToken() + "]" + "[millis:" + millis + "] get detail user info failed(" + rcode + ")");
	            callback.onError(new ErrInfo(rcode));
	        }
		}
    }

    @Override
    public void onError(ErrInfo errInfo) {
        // millis is the time from request start to this error, e.g. 2000 to 2400 gives 400.
        long millis = System.currentTimeMillis() - startTime;
        LogUtils.error("CoolUserInfo", "[token:" + owner.getToken() + "]" + "[millis:" + millis + "] get detail user info failed(" + errInfo.getCode() + ")");
        callback.onError(errInfo);
    }

    final UserInfoClient owner;
    final long startTime;
    final UserInfoCallback callback;

}
