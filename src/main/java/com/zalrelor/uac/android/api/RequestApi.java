package com.zalrelor.uac.android.api;

import android.os.Bundle;

public abstract interface RequestApi {
    public abstract int request2(String paramString1, String paramString2, Bundle paramBundle,
                                Callback paramCallback);

    public abstract int requestAsync(String paramString1, String paramString2,
                                     Bundle paramBundle, Callback paramCallback);

    /**
     * Results come through these methods rather than the int return, which the shown
     * implementations always set to 0.
     */
    public static abstract interface Callback {
        public abstract void onSuccess(Object paramObject);

        public abstract void onError(ErrInfo paramErrInfo);
    }
}
