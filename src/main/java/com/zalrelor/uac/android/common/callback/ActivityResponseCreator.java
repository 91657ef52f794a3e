/*
 * Rebuilds ActivityResponse objects from a Parcel; the untyped createFromParcel and newArray
 * forward to the typed createResponse and createArray.
 */
package com.zalrelor.uac.android.common.callback;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class ActivityResponseCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createResponse(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ActivityResponse createResponse(Parcel source) {
        return new ActivityResponse(source);
    }

    /**
     * Returns an array of the requested length whose elements are all null.
     */
    public ActivityResponse[] createArray(int size) {
        return new ActivityResponse[size];
    }
}
