/*
 * Keeps the tabs of CoolBeanConsumeDetailActivity in step with its ViewPager: selecting a page
 * selects the tab at the same position, while scroll events are ignored.
 */
package com.zalrelor.uac.android.view;

import android.support.v4.view.ViewPager;

class ConsumeDetailPageListener implements ViewPager.OnPageChangeListener {

	final CoolBeanConsumeDetailActivity activity;

	ConsumeDetailPageListener(CoolBeanConsumeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.activity.selectTab(position);
	}
}
