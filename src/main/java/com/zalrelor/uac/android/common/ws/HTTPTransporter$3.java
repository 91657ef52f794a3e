/*
 * Holds a URL with its download and progress listeners so a download can run later as a Runnable.
 * run passes all three unchanged to the transporter's doDownload.
 */
package com.zalrelor.uac.android.common.ws;

class HTTPTransporter$3 implements Runnable {
	final HttpTransporter transporter;
	final String url;
	final HttpTransporter.DownloadListener downloadListener;
	final HttpTransporter.ProgressListener progressListener;
	
	HTTPTransporter$3(HttpTransporter transporter, String url,
			HttpTransporter.DownloadListener downloadListener, HttpTransporter.ProgressListener progressListener) {
		this.transporter = transporter;
		this.url = url;
		this.downloadListener = downloadListener;
		this.progressListener = progressListener;
	}

	public void run() {
		this.transporter.doDownload(this.url, this.downloadListener, this.progressListener);
	}
}
