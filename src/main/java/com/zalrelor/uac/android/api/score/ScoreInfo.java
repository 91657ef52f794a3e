/*
 * Issues the three score requests through the inherited requestAsync and hands each reply to a
 * listener that parses it and calls the caller's callback. Each call records the start time and
 * passes this object as owner, so the listener can log the token. The int result is whatever
 * requestAsync returns.
 */
package com.zalrelor.uac.android.api.score;

import android.content.Context;
import android.os.Bundle;

import com.zalrelor.uac.android.api.CoolRequest2;
import com.zalrelor.uac.android.api.Token;
import com.zalrelor.uac.android.common.util.LogUtils;

public class ScoreInfo extends CoolRequest2 implements ScoreService {
	private static final String TAG = "CoolScoreInfo";

	public ScoreInfo(Context context, Token token) {
		super(context, token);
	}

	@Override
	public int getTotalScore(TotalScoreCallback callback) {
		Token token = this.getToken();
		
		LogUtils.debug(TAG, "[token:" + token + "] get total score ...");	
		
		Bundle params = new Bundle();
		// The total and detail requests send the token fields in a POST body.
		appendToken(params, token);
		long startTime = System.currentTimeMillis();
		return this.requestAsync("POST",
				"/api/m/score/get_total_score", params,
				new TotalScoreListener(this, startTime, callback));
	}

	@Override
	public int getDetailScore(DetailScoreCallback callback) {
		Token token = this.getToken();
		
		LogUtils.debug(TAG, "[token:" + token + "] get detail score info ...");	
		
		Bundle params = new Bundle();
		appendToken(params, token);
		long startTime = System.currentTimeMillis();
		return this.requestAsync("POST",
				"/api/m/score/get_detail_score_info", params,
				new DetailScoreListener(this, startTime, callback));
	}

	@Override
	public int getExchangeRate(ExchangeRateCallback callback) {
		Token token = this.getToken();
		
		LogUtils.debug(TAG, "[token:" + token + "] get exchange rate ...");	
		
		Bundle params = new Bundle();
		// The rate request is a GET that sends only the app id, and with no token it sends no
		// parameters.
		if (token != null) {
			putIfPresent(params, "appid", token.getAppId());	
		}
		long startTime = System.currentTimeMillis();
		return this.requestAsync("GET",
				"/api/m/score/get_exchange_rate", params,
				new ExchangeRateListener(this, startTime, callback));
	}
}
