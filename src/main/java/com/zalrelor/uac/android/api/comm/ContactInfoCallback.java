/*
 * Turns the contact-info HTTP reply into ContactInfo state. On transport success it stores the
 * parsed JSON and takes errorCode from an "error" field; otherwise it stores the transport code.
 */
package com.zalrelor.uac.android.api.comm;

import org.json.JSONObject;

import com.zalrelor.uac.android.common.util.LogUtils;
import com.zalrelor.uac.android.common.ws.HttpTransporter;

class ContactInfoCallback implements HttpTransporter.ResponseListener {
	final ContactInfo target;
	
	ContactInfoCallback(ContactInfo target) {
		this.target = target;
	}
	
	@Override
	public void onResponse(int rcode, byte[] response) {
		try {
			if (rcode == 0) {
				String str = new String(response, "UTF-8");
				target.contactJson = new JSONObject(str);
				
				if (target.contactJson != null && target.contactJson.has("error")) {
					Object error = target.contactJson.get("error");
					if (error != null) {
						// The error value must be a numeric string; anything else throws into the
						// catch below, leaving errorCode unchanged and contactJson set.
						target.errorCode = Integer.parseInt((String) error);
					}
				}
			} else {
				target.errorCode = rcode;
			}
		} catch (Exception e) {
			LogUtils.error("PhoneInfo",
					"[rcode:" + target.errorCode + "] get response failed(Exception)", e);
		}
	}
}
