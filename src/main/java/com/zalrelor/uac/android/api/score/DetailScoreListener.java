/*
 * Turns the asynchronous reply to the detail score request made by ScoreInfo into one call on a
 * DetailScoreCallback. ScoreInfo builds a new listener per request, passing the clock time taken
 * just before sending. On success the reply Bundle's three string fields are parsed as ints; on
 * transport error the ErrInfo is passed through. Both paths log the elapsed time and the owner's
 * current token.
 */
package com.zalrelor.uac.android.api.score;

import android.os.Bundle;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.api.RequestApi;
import com.zalrelor.uac.android.api.score.ScoreService.DetailScoreCallback;
import com.zalrelor.uac.android.common.util.LogUtils;

class DetailScoreListener implements RequestApi.Callback {
    final ScoreInfo owner;
	final long startTime;
	final DetailScoreCallback callback;
	
	DetailScoreListener(ScoreInfo owner, long startTime, DetailScoreCallback callback) {
		this.owner = owner;
		this.startTime = startTime;
		this.callback = callback;
	}
	
    @Override
    public void onSuccess(Object response) {
    	int total = 0;
    	int exchangable = 0;
    	int exchanged = 0;
    	int errCode = 0;
    	
    	long endTime = System.currentTimeMillis();
    	// Elapsed time runs from just before requestAsync to the reply's arrival, measured before
    	// any parsing.
    	long millis = endTime - startTime;
    	
    	try {
    		if (response != null && response instanceof Bundle) {
    			Bundle resp = (Bundle) response;
    			String total_score = resp.getString(ScoreService.ScoreKeys.TOTAL_SCORE);
    			String exchanged_score = resp.getString(ScoreService.ScoreKeys.EXCHANGED_SCORE);
    			String exchangable_score = resp.getString(ScoreService.ScoreKeys.EXCHANGABLE_SCORE);
    			// All three fields must parse, and a missing key gives null, which parseInt
    			// rejects. For example, total "120" with exchanged missing fails with 3002 even
    			// though total parsed.
    			total = Integer.parseInt(total_score);
				exchanged = Integer.parseInt(exchanged_score);
				exchangable = Integer.parseInt(exchangable_score);
        	} else {
        		errCode = 3002;
        	}
    	} catch (Throwable t) {
    		errCode = 3002;
    	} finally {
    		// Exactly one callback runs per reply. For example, "120", "20", "100" gives
    		// onDetailScore(120, 20, 100).
    		if (errCode == 0) {
    			LogUtils.info("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get detail score info(" + total + ","+ exchanged + "," + exchangable + ") ok");	
    			callback.onDetailScore(total, exchanged, exchangable);
    		} else {
    			LogUtils.error("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get detail score info failed(" + errCode + ")");	
    			callback.onError(new ErrInfo(errCode));
    		}
    	}
    }

	@Override
	public void onError(ErrInfo err) {
		long endTime = System.currentTimeMillis();
		long millis = endTime - startTime;
		
		LogUtils.error("CoolScoreInfo", "[token:" + owner.getToken() + "][millis:" + millis + "] get detail score info failed(" + err.getCode() + ")");	
		
		callback.onError(err);
	}
	
}
