package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

class LoginAgent$26 implements Runnable {
	final /* synthetic */ LoginAgent this$0;
	final /* synthetic */ LoginAgent.LogoListener val$listener;
	final /* synthetic */ String val$logoUrl;

	LoginAgent$26(LoginAgent agent, String logoUrl, LoginAgent.LogoListener listener) {
		this.this$0 = agent;
		this.val$logoUrl = logoUrl;
		this.val$listener = listener;
	}

	public void run() {
		try {
			HttpTransporter transporter = HttpTransporter.create();
			transporter.download(this.val$logoUrl, new LogoAdapter(this), null);
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[logoUrl:" + this.val$logoUrl + "] get logo failed(Exception)", ex);
			this.val$listener.onResult(-1, null);
		}

	}
}
