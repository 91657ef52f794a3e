/*
 * Holds the URL, headers and listener of one GET so it can run later as a Runnable. run forwards
 * them unchanged to doPost's counterpart, doGet.
 */
package com.zalrelor.uac.android.common.ws;

import java.util.Map;

class HTTPTransporter$2 implements Runnable {
	final HttpTransporter transporter;
	final String url;
	final Map headers;
	final HttpTransporter.ResponseListener listener;
	
	HTTPTransporter$2(HttpTransporter transporter, String url, Map headers,
			HttpTransporter.ResponseListener listener) {
		this.transporter = transporter;
		this.url = url;
		this.headers = headers;
		this.listener = listener;
	}

	public void run() {
		this.transporter.doGet(this.url, this.headers, this.listener);
	}
}
