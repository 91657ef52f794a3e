package com.zalrelor.uac.android.view;

import android.widget.Filter;

import java.util.ArrayList;

class PromptFilterRunnable implements Runnable {
	final SuggestAdapter.PromptFilter promptFilter;
	final Filter.FilterResults results;

	PromptFilterRunnable(final SuggestAdapter.PromptFilter promptFilter,
			final Filter.FilterResults results) {
		this.promptFilter = promptFilter;
		this.results = results;
	}

	@Override
	public void run() {
		try {
			promptFilter.adapter.clear();

			if (results.count > 0) {
				@SuppressWarnings("unchecked")
				ArrayList<String> filtered = (ArrayList<String>) results.values;
				for (String record : filtered) {
					promptFilter.adapter.add(record);
				}
				promptFilter.adapter.notifyDataSetChanged();
			} else {
				promptFilter.adapter.notifyDataSetInvalidated();
			}
		} finally {
			promptFilter.adapter.publishing = false;
		}
	}
}
