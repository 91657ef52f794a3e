/*
 * Receives one page of consume records for CoolBeanConsumeDetailActivity. On success the records
 * go to onRecordsLoaded tagged 0, where the income callback passes 1; on failure an error toast is
 * shown.
 */
package com.zalrelor.uac.android.view;

import android.os.Bundle;

import com.zalrelor.uac.android.common.ws2.BasicWsApi;

import java.util.List;

class ConsumeRecordsCallback implements BasicWsApi.RecordsCallback {
	
	final CoolBeanConsumeDetailActivity activity;
	final boolean append;
	
	ConsumeRecordsCallback(CoolBeanConsumeDetailActivity activity, boolean append) {
		this.activity = activity;
		this.append = append;
	}

	@Override
	public void onRecords(int rcode, List<Bundle> records) {
		if (rcode != 0) {
			this.activity.showLongToastResId(RcodeMessages.getStringResId(rcode));
			// append picks which indicator to stop: the load-more footer for a follow-up page, or
			// the full load for a first page.
			if (this.append) {
				this.activity.consumeList.setLoadingMore(false);
			} else {
				this.activity.consumeList.onLoadFinished();
			}
		} else {
			this.activity.onRecordsLoaded(0, records, this.append);
		}
	}
}
