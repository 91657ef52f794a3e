/*
 * Contract for sending a request by method, url and Bundle parameters, synchronously or
 * asynchronously, with the outcome delivered through Callback's onSuccess or onError.
 */
package com.zalrelor.uac.android.api;

import android.os.Bundle;

public abstract interface RequestApi {
    public abstract int request2(String method, String url, Bundle params,
                                Callback callback);

    public abstract int requestAsync(String method, String url,
                                     Bundle params, Callback callback);

    public static abstract interface Callback {
        public abstract void onSuccess(Object data);

        public abstract void onError(ErrInfo error);
    }
}
