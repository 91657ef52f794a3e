/*
 * Holds the URL, headers, body and listener of one POST so the request can run later as a
 * Runnable. run only forwards them to the transporter's doPost, listener included.
 */
package com.zalrelor.uac.android.common.ws;

import java.util.Map;

class HTTPTransporter$1 implements Runnable {
	final HttpTransporter transporter;
	final String url;
	final Map headers;
	final byte[] body;
	final HttpTransporter.ResponseListener listener;
	
	HTTPTransporter$1(HttpTransporter transporter, String url,
			Map headers, byte[] body, HttpTransporter.ResponseListener listener) {
		this.transporter = transporter;
		this.url = url;
		this.headers = headers;
		this.body = body;
		this.listener = listener;
	}

	public void run() {
		this.transporter.doPost(this.url, this.headers, this.body, this.listener);
	}
}
