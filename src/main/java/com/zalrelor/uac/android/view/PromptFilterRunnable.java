/*
 * Applies a finished filter result to the SuggestAdapter held by the PromptFilter. It clears the
 * adapter first. When count is positive it adds each string and reports a data change; otherwise
 * it invalidates the data set. values must be an ArrayList<String> whenever count > 0, because the
 * cast is unchecked.
 */
package com.zalrelor.uac.android.view;

import android.widget.Filter;

import java.util.ArrayList;

class PromptFilterRunnable implements Runnable {
	final SuggestAdapter.PromptFilter promptFilter;
	final Object values;
	final int count;

	PromptFilterRunnable(final SuggestAdapter.PromptFilter promptFilter,
			final Object values, final int count) {
		this.promptFilter = promptFilter;
		this.values = values;
		this.count = count;
	}

	@Override
	public void run() {
		try {
			promptFilter.adapter.clear();

			if (count > 0) {
				@SuppressWarnings("unchecked")
				ArrayList<String> filtered = (ArrayList<String>) values;
				for (String record : filtered) {
					promptFilter.adapter.add(record);
				}
				promptFilter.adapter.notifyDataSetChanged();
			} else {
				promptFilter.adapter.notifyDataSetInvalidated();
			}
		} finally {
			// This runs in finally so the publishing flag is cleared even if the cast, an add or a
			// notify call throws.
			promptFilter.adapter.publishing = false;
		}
	}
}
