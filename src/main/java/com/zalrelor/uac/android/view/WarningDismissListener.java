/*
 * Forwards the popup's dismiss event to WarningView.dismiss, which acts only while the popup still
 * reports itself as showing.
 */
package com.zalrelor.uac.android.view;

import android.widget.PopupWindow;

class WarningDismissListener implements PopupWindow.OnDismissListener {

	final WarningView warningView;

	WarningDismissListener(WarningView warningView) {
		this.warningView = warningView;
	}

	@Override
	public void onDismiss() {
		this.warningView.dismiss();
	}
}
