/*
 * Starts a logo download from a URL on a worker thread through HttpTransporter, with a LogoAdapter
 * wrapping this job to receive the download's result. This job calls the listener itself only in
 * the catch block, with -1 and null.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

class GetLogoJob implements Runnable {
	final LoginAgent agent;
	final LoginAgent.LogoListener listener;
	final String logoUrl;

	GetLogoJob(LoginAgent agent, String logoUrl, LoginAgent.LogoListener listener) {
		this.agent = agent;
		this.logoUrl = logoUrl;
		this.listener = listener;
	}

	public void run() {
		try {
			HttpTransporter transporter = HttpTransporter.create();
			transporter.download(this.logoUrl, new LogoAdapter(this), null);
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[logoUrl:" + this.logoUrl + "] get logo failed(Exception)", ex);
			this.listener.onResult(-1, null);
		}

	}
}
