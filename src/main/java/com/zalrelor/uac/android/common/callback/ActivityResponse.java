/*
 * Wraps an IActivityResponse so a screen's outcome can cross process boundaries as a Parcelable.
 * writeToParcel sends only the Binder, and the Parcel constructor turns it back into a proxy
 * through asInterface. The success variants end in onResponse, the error variants in onResult with
 * a code and message, and onCancel in notifyDone.
 */
package com.zalrelor.uac.android.common.callback;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalrelor.uac.android.common.util.LogUtils;

/** Carries a screen's result back over Binder to the IActivityResponse it wraps. */
public class ActivityResponse implements Parcelable {

	private static final String TAG = "ActivityResponse";

	public static final Parcelable.Creator<ActivityResponse> CREATOR = new ActivityResponseCreator();

	private final IActivityResponse response;

	public ActivityResponse(IActivityResponse response) {
		this.response = response;
	}

	ActivityResponse(Parcel in) {
		// Mirrors writeToParcel, which writes nothing but the strong binder, so both sides must
		// keep that single-field layout.
		this.response = IActivityResponse.ActivityResponseStub.asInterface(in.readStrongBinder());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStrongBinder(response.asBinder());
	}

	public void onResult(Bundle data) {
		try {
			response.onResponse(data);
		} catch (RemoteException e) {
			LogUtils.error(TAG, "onResponse failed", e);
		}
	}

	public void onSuccess(Bundle data) {
		onResult(data);
	}

	public void onComplete(Bundle data) {
		onResult(data);
	}

	public void onError(int code, String message) {
		try {
			response.onResult(code, message);
		} catch (RemoteException e) {
			LogUtils.error(TAG, "onResult failed", e);
		}
	}

	public void onFailure(int code, String message) {
		onError(code, message);
	}

	public void onCancel() {
		try {
			response.notifyDone();
		} catch (RemoteException e) {
			LogUtils.error(TAG, "notifyDone failed", e);
		}
	}
}
