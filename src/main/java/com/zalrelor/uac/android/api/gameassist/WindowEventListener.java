/*
 * Callback from the floating views to their manager, one method for a touch on the small window
 * and one for dismissing the big window.
 */
package com.zalrelor.uac.android.api.gameassist;

import android.view.MotionEvent;

public interface WindowEventListener {

	void onBigWindowDismiss(MotionEvent event);
	
	void onSmallWindowTouch(MotionEvent event);
}
