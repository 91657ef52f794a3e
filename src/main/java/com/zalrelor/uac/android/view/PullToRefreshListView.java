package com.zalrelor.uac.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrelor.uac.android.R;

/**
 * A ListView that refreshes when pulled down and loads the next page when its last row shows.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Called with false for a pull-down refresh and with true for the next page, to be appended.
	 */
	public interface OnRefreshListener {
		void onRefresh(boolean isHeader);
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** The finger moves this many times as far as the header. */
	private static final int PULL_RATIO = 2;

	private LinearLayout headerView = null;
	private ProgressBar headerProgress = null;
	private TextView headerText = null;
	private int headerHeight = 0;

	private LinearLayout footerContent = null;
	private ProgressBar footerProgress = null;

	private OnRefreshListener onRefreshListener = null;
	private int state = STATE_DONE;
	private boolean tracking = false;
	private float startY = 0;

	private boolean hasMore = false;
	private boolean loadingMore = false;

	private ListAdapter observedAdapter = null;
	/** A data change means the page asked for has arrived, so the footer stops loading. */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (loadingMore) {
				setLoadingMore(false);
			}
		}
	};

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);

		// header: hidden above the list by a negative top padding as high as its content
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.HORIZONTAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setPadding(padding, padding, padding, padding);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerText = new TextView(context);
		headerText.setPadding(padding, 0, 0, 0);
		headerText.setText(R.string.cooperation_pull_to_refresh);
		headerContent.addView(headerProgress);
		headerContent.addView(headerText);
		headerView.addView(headerContent);
		headerContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerContent.getMeasuredHeight();
		headerView.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(headerView, null, false);

		// footer: its content shows only while there is more to load
		LinearLayout footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		footerContent = new LinearLayout(context);
		footerContent.setOrientation(LinearLayout.HORIZONTAL);
		footerContent.setGravity(Gravity.CENTER);
		footerContent.setPadding(padding, padding, padding, padding);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		TextView footerText = new TextView(context);
		footerText.setPadding(padding, 0, 0, 0);
		footerText.setText(R.string.uac_get_moret_text);
		footerContent.addView(footerProgress);
		footerContent.addView(footerText);
		footerView.addView(footerContent);
		addFooterView(footerView, null, false);
		updateFooter();

		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * Shows or hides the footer; also ends a load of the next page in progress.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		this.loadingMore = false;
		updateFooter();
	}

	public void setLoadingMore(boolean loadingMore) {
		this.loadingMore = loadingMore;
		updateFooter();
	}

	/**
	 * Ends a failed load of the next page or a failed refresh.
	 */
	public void onLoadFinished() {
		setLoadingMore(false);
		if (state == STATE_REFRESHING) {
			onRefreshComplete();
		}
	}

	public void onRefreshComplete() {
		setState(STATE_DONE, 0);
	}

	private void updateFooter() {
		footerContent.setVisibility(hasMore ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * @param pull how far the header is pulled down, in pixels (used while pulling)
	 */
	private void setState(int newState, int pull) {
		state = newState;
		switch (newState) {
			case STATE_PULL_TO_REFRESH:
			case STATE_RELEASE_TO_REFRESH:
				headerView.setPadding(0, pull - headerHeight, 0, 0);
				headerProgress.setVisibility(View.GONE);
				headerText.setText(newState == STATE_PULL_TO_REFRESH ? R.string.cooperation_pull_to_refresh
						: R.string.cooperation_release_to_refresh);
				break;
			case STATE_REFRESHING:
				headerView.setPadding(0, 0, 0, 0);
				headerProgress.setVisibility(View.VISIBLE);
				headerText.setText(R.string.cooperation_pull_refreshing);
				break;
			default:
				headerView.setPadding(0, -headerHeight, 0, 0);
				headerProgress.setVisibility(View.GONE);
				headerText.setText(R.string.cooperation_pull_to_refresh);
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!tracking && getFirstVisiblePosition() == 0) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking && state != STATE_REFRESHING) {
					int pull = (int) ((ev.getY() - startY) / PULL_RATIO);
					if (state == STATE_DONE && pull > 0) {
						state = STATE_PULL_TO_REFRESH;
					}
					if (state == STATE_PULL_TO_REFRESH || state == STATE_RELEASE_TO_REFRESH) {
						if (pull <= 0) {
							setState(STATE_DONE, 0);
						} else {
							setState(pull >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH, pull);
							// keep the header in sight while it is pulled
							setSelection(0);
							return true;
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				if (state == STATE_RELEASE_TO_REFRESH) {
					setState(STATE_REFRESHING, 0);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh(false);
					}
				} else if (state == STATE_PULL_TO_REFRESH) {
					setState(STATE_DONE, 0);
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer is the last row; once it shows, with rows above it, the next page is asked for.
		int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (hasMore && !loadingMore && onRefreshListener != null && rows > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			setLoadingMore(true);
			onRefreshListener.onRefresh(true);
		}
	}
}
