/*
 * Remote response stub that routes each outcome to the local client with an empty first argument.
 * A response bundle goes to invokeMethod, a result code goes to notifyError and notifyDone goes to
 * notifyCancel.
 */
package com.zalrelor.uac.android.api.comm;

import android.os.Bundle;
import android.os.RemoteException;
import com.zalrelor.uac.android.common.callback.IActivityResponse;

class LocalClientCallback extends IActivityResponse.ActivityResponseStub {

	final LocalClient client;
	final AuthResultListener callback;

	LocalClientCallback(LocalClient client, AuthResultListener callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onResponse(Bundle bundle) throws RemoteException {
		try {
			this.client.invokeMethod("", bundle, this.callback);
		} catch (Exception e) {
			this.client.notifyError("", -1, null, this.callback);
		}
	}

	@Override
	public void onResult(int rcode, String info) throws RemoteException {
		this.client.notifyError("", rcode, info, this.callback);
	}

	@Override
	public void notifyDone() throws RemoteException {
		this.client.notifyCancel("", this.callback);
	}

}
