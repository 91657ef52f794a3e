/*
 * Defines the asynchronous score API. Each getter takes a callback subtype that receives either
 * its typed result or onError, and ScoreKeys names the fields used in requests and replies.
 */
package com.zalrelor.uac.android.api.score;

import com.zalrelor.uac.android.api.ErrInfo;

public interface ScoreService {
	/**
	 * Shared by every result callback so each result type has one error path; the listeners call
	 * it with 3002 for unparseable replies.
	 */
	interface Callback {
		void onError(ErrInfo errCode);
	}

	interface TotalScoreCallback extends Callback {
		void onTotalScore(int score);
	}

	int getTotalScore(TotalScoreCallback callback);

	interface DetailScoreCallback extends Callback {
		void onDetailScore(int totalScore, int exchangedScore,
				int exchangableScore);
	}

	int getDetailScore(DetailScoreCallback callback);

	interface ExchangeRateCallback extends Callback {
		void onExchangeRate(int exchangeRate);
	}

	int getExchangeRate(ExchangeRateCallback callback);

	class ScoreKeys {
		/**
		 * The first four keys are the reply fields the listeners read and parse as ints.
		 */
		public static final String TOTAL_SCORE = "total_score";
		public static final String EXCHANGED_SCORE = "exchanged_score";
		public static final String EXCHANGABLE_SCORE = "exchangable_score";
		public static final String EXCHANGE_RATE = "exchange_rate";
		public static final String EXCHANGE_ID = "exchangeid";
		public static final String SCORE = "score";
		public static final String DATE = "date";
		public static final String SUMMARY = "summary";
		public static final String PAGE_OFFSET = "page_offset";
		public static final String PAGE_SIZE = "page_size";
		public static final String START_DATE = "start_date";
		public static final String CONSUME_ID = "consumeid";
	}
}
