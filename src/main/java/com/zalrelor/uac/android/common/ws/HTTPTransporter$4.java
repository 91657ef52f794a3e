/*
 * Holds a URL with its upload and progress listeners so an upload can run later as a Runnable. run
 * passes all three unchanged to the transporter's doUpload.
 */
package com.zalrelor.uac.android.common.ws;

class HTTPTransporter$4 implements Runnable {
	final HttpTransporter transporter;
	final String url;
	final HttpTransporter.UploadListener uploadListener;
	final HttpTransporter.ProgressListener progressListener;
	
	HTTPTransporter$4(HttpTransporter transporter, String url,
			HttpTransporter.UploadListener uploadListener, HttpTransporter.ProgressListener progressListener) {
		this.transporter = transporter;
		this.url = url;
		this.uploadListener = uploadListener;
		this.progressListener = progressListener;
	}

	public void run() {
		this.transporter.doUpload(this.url, this.uploadListener, this.progressListener);
	}
}
