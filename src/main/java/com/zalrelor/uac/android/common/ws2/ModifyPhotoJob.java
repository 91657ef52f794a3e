/*
 * Sets a user's profile photo on a worker thread through apiSettings.buildItemRequest with the
 * uid, sid and photoId. On success it reads "IconUrl" from the response, caches it in accountStore
 * under "headIconUrl" for this uid, and passes it to the listener from the finally block.
 */
package com.zalrelor.uac.android.common.ws2;

import com.zalrelor.uac.android.api.message.RequestBuilder;
import com.zalrelor.uac.android.common.util.LogUtils;

class ModifyPhotoJob implements Runnable {
	final LoginAgent agent;
	final LoginAgent.ModifyPhotoListener listener;
	final String photoId;
	final String sid;
	final String uid;
	final String user;

	ModifyPhotoJob(LoginAgent agent, String uid, String sid, String photoId, String user, LoginAgent.ModifyPhotoListener listener) {
		this.agent = agent;
		this.uid = uid;
		this.sid = sid;
		this.photoId = photoId;
		this.user = user;
		this.listener = listener;
	}

	public void run() {
		int returnCode = -1;
		// headUrl starts as an empty string, so a failed result or an exception hands the listener
		// "" rather than null.
		String headUrl = "";

		try {
			RequestBuilder.Request request = this.agent.apiSettings.buildItemRequest(this.uid, this.sid, this.photoId);
			request.submitProfile();
			if (!request.isSuccess()) {
				LogUtils.error("LoginAgent", "[user:" + this.user + "][uid:" + this.uid + "][sid:***][photoId:" + this.photoId + "] modify photo failed(" + request.getResultCode() + ")");
				returnCode = request.getResultCode();
				return;
			}

			headUrl = request.getBody();
			// Only the "IconUrl" value reaches the store and the listener, because the body read
			// just above is replaced.
			headUrl = request.getValue("IconUrl");
			this.agent.accountStore.putUserItem(this.uid, "headIconUrl", headUrl);
			returnCode = 0;
		} catch (Exception ex) {
			LogUtils.error("LoginAgent", "[user:" + this.user + "][uid:" + this.uid + "][sid:***][photoId:" + this.photoId + "] reset pwd failed(Exception)", ex);
			return;
		} finally {
			if (this.listener != null) {
				this.listener.onResult(returnCode, headUrl);
			}

		}

	}
}
