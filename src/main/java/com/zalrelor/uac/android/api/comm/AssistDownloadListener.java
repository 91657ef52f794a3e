/*
 * Hands a download that starts in the assist web page to another app: it parses the URL and
 * launches an ACTION_VIEW intent from the owning activity. The user agent, content disposition,
 * mimetype and length are ignored.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import com.zalrelor.uac.android.common.util.LogUtils;

class AssistDownloadListener implements DownloadListener {

	final AssistActivity activity;

	AssistDownloadListener(AssistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		LogUtils.info("AssistActivity", "[url:" + url + "] download url ...");
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

}
