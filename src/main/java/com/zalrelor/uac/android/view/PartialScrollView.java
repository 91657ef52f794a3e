package com.zalrelor.uac.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A header over a scrolling body; the header slides up with the body's scroll, at most the offset.
 */
public class PartialScrollView extends LinearLayout {

	/**
	 * Asked on every scroll whether the header may follow it.
	 */
	public interface ScrollCallback {
		boolean isScrollEnabled();
	}

	private boolean partialScrollEnabled = false;
	private int scrollOffset = 0;
	private ScrollCallback scrollCallback = null;
	private View headerView = null;
	private ScrollView scrollContent = null;
	/** How far the header is slid up now, in pixels. */
	private int headerShift = 0;

	private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			updateHeader();
		}
	};

	public PartialScrollView(Context context, boolean enabled) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.partialScrollEnabled = enabled;
	}

	public void setPartialScrollEnabled(boolean enabled) {
		this.partialScrollEnabled = enabled;
		updateHeader();
	}

	public void setScrollEnabled(boolean enabled) {
		setPartialScrollEnabled(enabled);
	}

	/**
	 * @param offset the farthest the header slides up, in pixels
	 */
	public void setScrollOffset(int offset) {
		this.scrollOffset = offset < 0 ? 0 : offset;
		updateHeader();
	}

	public void setScrollCallback(ScrollCallback callback) {
		this.scrollCallback = callback;
	}

	/**
	 * Puts the header at the given child index; index 0 makes it the title bar of the screen.
	 */
	public void setHeaderView(View header, int index) {
		if (headerView != null) {
			removeView(headerView);
		}
		headerView = header;
		headerShift = 0;
		if (index < 0 || index > getChildCount()) {
			index = getChildCount();
		}
		addView(header, index, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds the scrolling body, which fills the height the header leaves.
	 */
	public void setScrollContent(ScrollView content) {
		if (scrollContent != null) {
			scrollContent.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
			removeView(scrollContent);
		}
		scrollContent = content;
		addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		content.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
	}

	public void setBodyView(ScrollView content) {
		setScrollContent(content);
	}

	/**
	 * Slides the header up by the body's scroll, at most the offset, by a negative top margin, so
	 * the body moves up with it and takes the freed height.
	 */
	private void updateHeader() {
		if (headerView == null || scrollContent == null) {
			return;
		}
		int shift = 0;
		if (partialScrollEnabled && (scrollCallback == null || scrollCallback.isScrollEnabled())) {
			shift = Math.min(Math.max(scrollContent.getScrollY(), 0), scrollOffset);
		}
		if (shift == headerShift) {
			return;
		}
		headerShift = shift;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		lp.topMargin = -shift;
		headerView.setLayoutParams(lp);
	}
}
