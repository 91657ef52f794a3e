/*
 * Receives one page of income records for CoolBeanConsumeDetailActivity. On success the records go
 * to onRecordsLoaded tagged 1, where the consume callback passes 0; on failure an error toast is
 * shown.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.BasicWsApi;

import java.util.List;

class IncomeRecordsCallback implements BasicWsApi.RecordsCallback {

	final CoolBeanConsumeDetailActivity activity;
	final boolean append;

	IncomeRecordsCallback(CoolBeanConsumeDetailActivity activity, boolean append) {
		this.activity = activity;
		this.append = append;
	}

	@Override
	public void onRecords(int rcode, List<Bundle> records) {
		if (rcode != 0) {
			this.activity.showLongToastResId(RcodeMessages.getStringResId(rcode));
			// append decides whether to stop the income list's load-more footer or end its first
			// full load.
			if (this.append) {
				this.activity.incomeList.setLoadingMore(false);
			} else {
				this.activity.incomeList.onLoadFinished();
			}
		} else {
			this.activity.onRecordsLoaded(1, records, this.append);
		}
	}
}
