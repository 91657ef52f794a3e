/*
 * Supplies account-name suggestions for an auto-complete field by joining the typed text with each
 * suffix from a string-array resource. performFiltering builds the list off the UI thread, as
 * Filter does, and publishResults posts it to the main looper through the handler; the publishing
 * flag lets only one batch be pending at a time.
 */
package com.zalrelor.uac.android.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestAdapter extends ArrayAdapter<String> implements Filterable {

	private static final String TAG = "SuggestAdapter";

	private PromptFilter promptFilter = null;

	/**
	 * Suffixes come from the username_prompt_suffix_list array and are tried in array order.
	 */
	private String[] suffixes = null;

	private String lastQuery = null;
	/**
	 * Set when results are posted and reset once they are shown, or in getView. While it is set,
	 * newer results are dropped.
	 */
	boolean publishing = false;

	private Handler handler = null;
	
	/**
	 * When set, text that is not a valid email gets no suggestions.
	 */
	private boolean emailOnly = false;

	/**
	 *构造函数
	 *
	 * @param context
	 * @param textViewResourceId
	 * @param emailOnly 是否仅限邮箱
	 */
	public SuggestAdapter(Context context, int textViewResourceId, boolean emailOnly) {
		super(context, textViewResourceId);
		this.suffixes = context.getResources().getStringArray(R.array.username_prompt_suffix_list);
		this.promptFilter = new PromptFilter();
		// Posting to the main looper makes the runnable built in publishResults run on the UI
		// thread.
		this.handler = new Handler(context.getMainLooper());
		this.emailOnly = emailOnly;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.publishing = false;
		return super.getView(position, convertView, parent);
	}

	@Override
	public Filter getFilter() {
		// The same filter instance is returned on every call.
		return this.promptFilter;
	}

	/**
	 * 功能说明: 提示项过滤器.
	 */
	class PromptFilter extends Filter {

		final SuggestAdapter adapter = SuggestAdapter.this;

		private PromptFilter() {
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// Empty input yields an empty list with count 0.
			if (constraint == null || constraint.length() == 0) {
				List<String> list = new ArrayList<String>();
				results.values = list;
				results.count = list.size();
			} else {
				if(emailOnly){
					String mail=constraint.toString();
					if(StringUtil.isNullOrEmpty(mail) || !StringUtil.isValidEmail(mail)){
						// Here results keeps its default null values and count 0.
						return results;
					}
				}
				List<String> list = new ArrayList<String>();
				String query = constraint.toString();
				// The raw, untrimmed text is always the first entry.
				list.add(query);
				// lastQuery keeps the trimmed text.
				query = query.trim();
				if (query.contains("@")) {
					String quser = query.substring(0, query.indexOf("@"));
					String qhost = query.substring(query.indexOf("@"));
					for (String suffix : suffixes) {
						if (suffix.startsWith(qhost)) {
							String mail = quser + suffix;
							list.add(mail);
						}
					}
				} else {
					for (String suffix : suffixes) {
						String mail = query + suffix;
						list.add(mail);
					}
				}
				lastQuery = query;
				if (list.contains(lastQuery)) {
					list.remove(lastQuery);
				}
				results.values = list;
				results.count = list.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, final FilterResults results) {
			if (publishing) {
				LogUtils.debug(TAG, "publish results doing, ignore ...");
				return;
			}
			publishing = true;
			// values and count are passed on unchanged, so the emailOnly early return sends null
			// values with count 0.
			handler.post(new PromptFilterRunnable(this, results.values, results.count));
		}
	}
}
