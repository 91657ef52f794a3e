/*
 * Shows a short warning text in a popup anchored below a given view. create builds the popup once
 * through init, the show methods set the text and display it, and dismiss hides it and clears the
 * text; the dismiss listener routes closes by outside touch back to dismiss.
 */
package com.zalrelor.uac.android.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

public class WarningView {

	private static final String TAG = "WarningView";

	private Context context = null;
	private View view = null;
	private PopupWindow popup = null;
	private TextView textView = null;

	private WarningView(Context context) {
		this.context = context;
		this.init();
	}

	public static WarningView create(Context context) {
		return new WarningView(context);
	}
	
	public void init() {
		this.view = View.inflate(this.context, R.layout.uac_warning, null);
		this.popup = new PopupWindow(this.view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.popup.setContentView(this.view);
		this.popup.setOutsideTouchable(true);
		this.popup.setTouchable(true);
		// A background drawable is set because the platform needs one for an outside touch to
		// close the popup.
		this.popup.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.uac_pop_bg));
		this.popup.setOnDismissListener(new WarningDismissListener(this));
		this.textView = (TextView) this.view.findViewById(R.id.umgr_pop_view);
	}

	public void showWithTextRes(View view, int textRes) {
		if (this.popup != null) {
			this.textView.setText(textRes);
			// The popup opens below the anchor, shifted 130 pixels to the left.
			this.popup.showAsDropDown(view, -130, 0);
			LogUtils.info(TAG, String.format("[viewId:%s][textResId:%s] show ...", view.getId(), this.textView.getWidth()));
		}
	}

	/**
	 * Works like showWithTextRes, but the caller picks the horizontal offset; text is a string
	 * resource id.
	 */
	public void showAtOffset(View view, int xOffset, int text) {
		if (this.popup != null) {
			this.textView.setText(text);
			this.popup.showAsDropDown(view, xOffset, 0);
			LogUtils.info(TAG, String.format("[viewId:%s][textResId:%s] show ...", view.getId(), this.textView.getWidth()));
		}
	}

	public void dismiss() {
		if (this.popup != null && this.popup.isShowing()) {
			this.popup.dismiss();
			// Emptying the text after dismissal keeps the reused popup from showing stale content.
			this.textView.setText("");
			LogUtils.info(TAG, "dismiss ...");
		}
	}
}
