/*
 * Completes the exchange rate request from ScoreInfo and hands the outcome to an
 * ExchangeRateCallback. A reply Bundle yields one int rate; anything else becomes error 3002, and
 * a transport ErrInfo is passed through unchanged. The elapsed time since the request was sent is
 * logged on every outcome.
 */
package com.zalrelor.uac.android.api.score;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.RequestApi;
import com.zalrelor.uac.android.api.score.ScoreService.ExchangeRateCallback;
import com.zalrelor.uac.android.common.util.LogUtils;

/**
 * The rate is reported as an int. Fractional text such as "1.5" fails parseInt and comes back as
 * error 3002.
 */
class ExchangeRateListener implements RequestApi.Callback {
    final ScoreInfo owner;
	final long startTime;
	final ExchangeRateCallback callback;
	
	ExchangeRateListener(ScoreInfo owner, long startTime, ExchangeRateCallback callback) {
		this.owner = owner;
		this.startTime = startTime;
		this.callback = callback;
	}
	
    @Override
    public void onSuccess(Object response) {
    	int rateInt = 0;
    	int errCode = 0;
    	
    	long endTime = System.currentTimeMillis();
    	long millis = endTime - startTime;
    	
    	try {
    		if (response != null && response instanceof Bundle) {
    			Bundle resp = (Bundle) response;
    			
    			String rate = resp.getString(ScoreService.ScoreKeys.EXCHANGE_RATE);
    			// A missing exchange_rate key gives null, which parseInt rejects, so the reply
    			// fails; "3" yields onExchangeRate(3).
    			rateInt = Integer.parseInt(rate);
        	} else {
        		errCode = 3002;
        	}
    	} catch (Throwable t) {
    		errCode = 3002;
    	} finally {
    		// errCode stays 0 only if parsing finished, so exactly one callback fires per reply.
    		if (errCode == 0) {
    			LogUtils.info("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get exchange rate(" + rateInt + ") ok");	
    			callback.onExchangeRate(rateInt);
    		} else {
    			LogUtils.error("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get exchange rate failed(" + errCode + ")");	
    			callback.onError(new ErrInfo(errCode));
    		}
    	}
    }

	@Override
	public void onError(ErrInfo err) {
		long endTime = System.currentTimeMillis();
		long millis = endTime - startTime;
		
		LogUtils.error("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get exchange rate failed(" + err.getCode() + ")");	
		
		// The server's error reaches the caller as is and is not remapped to 3002.
		callback.onError(err);
	}
	
}
