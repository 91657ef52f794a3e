/*
 * Completes the total score request from ScoreInfo by parsing the reply Bundle's total_score
 * string into an int for a TotalScoreCallback. It reports error 3002 when the reply is not a
 * Bundle or the field does not parse. Transport errors pass through, and every outcome logs the
 * elapsed time and the owner's token.
 */
package com.zalrelor.uac.android.api.score;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.RequestApi;
import com.zalrelor.uac.android.api.score.ScoreService.TotalScoreCallback;
import com.zalrelor.uac.android.common.util.LogUtils;

class TotalScoreListener implements RequestApi.Callback {
    final ScoreInfo owner;
	final long startTime;
	final TotalScoreCallback callback;
	
	TotalScoreListener(ScoreInfo owner, long startTime, TotalScoreCallback callback) {
		this.owner = owner;
		this.startTime = startTime;
		this.callback = callback;
	}
	
    @Override
    public void onSuccess(Object response) {
    	int totalScore = 0;
    	int errCode = 0;
    	
    	long endTime = System.currentTimeMillis();
    	// Measured before parsing, from the time ScoreInfo set just before sending.
    	long millis = endTime - startTime;
    	
    	try {
    		if (response != null && response instanceof Bundle) {
    			Bundle resp = (Bundle) response;
    			String ts = resp.getString(ScoreService.ScoreKeys.TOTAL_SCORE);
    			// For example, "250" gives 250, while null, "" or "2.5" throws and becomes 3002.
    			totalScore = Integer.parseInt(ts);
        	} else {
        		errCode = 3002;
        	}
    	} catch (Throwable t) {
    		errCode = 3002;
    	} finally {
    		// The finally block makes exactly one callback fire, whether parsing succeeded or
    		// threw.
    		if (errCode == 0) {
    			LogUtils.info("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get total score(" + totalScore + ") ok");	
    			callback.onTotalScore(totalScore);
    		} else {
    			LogUtils.error("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get total score failed(" + errCode + ")");	
    			callback.onError(new ErrInfo(errCode));
    		}
    	}
    }

	@Override
	public void onError(ErrInfo err) {
		long endTime = System.currentTimeMillis();
		long millis = endTime - startTime;
		
		LogUtils.error("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get total score failed(" + err.getCode() + ")");	
		
		callback.onError(err);
	}
}
