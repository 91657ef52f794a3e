/*
 * Steers page loads for the assist activity. Ordinary links load in the same WebView. URLs under
 * the auth scheme are read for errorcode, usercancel and rtncode, and these decide whether the
 * activity reports an error, reports a cancel or handles the URL as a callback. A page load error
 * reports code 3000 and closes the activity. A finished page removes the spinner. It reads and
 * clears spinner fields that belong to the activity it is built with.
 */
package com.zalrelor.uac.android.api.comm;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.zalrelor.uac.android.common.util.LogUtils;

class AssistWebViewClient extends WebViewClient {

	final AssistActivity activity;

	AssistWebViewClient(AssistActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtils.info(
				"AssistActivity",
				"[url:" + url + "][millis:"
						+ (System.currentTimeMillis() - activity.startTime)
						+ "] should override url loading ...");
		if (url.startsWith("auth://auth.service.example")) {
			int errorcode = activity.getIntParam(url, "errorcode");
			int usercancel = activity.getIntParam(url, "usercancel");
			int rtncode = activity.getIntParam(url, "rtncode");
			// The checks run in order: a positive errorcode wins over usercancel, and either wins
			// over rtncode. For example, errorcode 0, usercancel 1 and rtncode 5 gives a cancel.
			if (errorcode > 0) {
				activity.deliverError(errorcode, null);
				activity.finish();
			} else if (usercancel > 0) {
				activity.deliverCancel();
				activity.finish();
			} else {
				// Only rtncode 0 reaches handleCallbackUrl. Any other value, negative included, is
				// delivered as an error.
				if (rtncode != 0) {
					activity.deliverError(rtncode, null);
					activity.finish();
				} else {
					activity.handleCallbackUrl(url);
				}
			}
		} else {
			view.loadUrl(url);
		}
		// Returning true tells WebView this method handled the URL, so WebView does not also load
		// it.
		return true;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		LogUtils.warn("AssistActivity", "[error:" + error
				+ "] on received ssl error ...");
		// the default implementation cancels the load
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		LogUtils.error("AssistActivity", "[errorCode:" + errorCode
				+ "][description:" + description + "][failingUrl:" + failingUrl
				+ "] on received error ...");
		activity.deliverError(3000, null);
		activity.finish();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		LogUtils.debug("AssistActivity", "[url:" + url
				+ "] on page finished ...");
		view.getSettings().setBlockNetworkImage(false);
		// Both spinner fields are set to null after cleanup, so a later onPageFinished for another
		// page skips this block.
		if (activity.spinAnimation != null) {
			activity.spinAnimation.cancel();
			activity.spinAnimation = null;
		}
		if (activity.spinnerView != null) {
			activity.spinnerView.setVisibility(View.GONE);
			activity.spinnerView.clearAnimation();
			activity.spinnerView = null;
		}
		super.onPageFinished(view, url);
	}

}
