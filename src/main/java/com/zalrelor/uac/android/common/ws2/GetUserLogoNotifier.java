/*
 * Delivers a finished logo download. Its task field is the GetUserLogoCallback, so deliver reaches
 * back through that callback's task to the original LogoCallback with the code and bytes.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class GetUserLogoNotifier extends BasicWsApi.ResultNotifier {
    final GetUserLogoCallback task;
    final int resultCode;
    final byte[] logo;

    GetUserLogoNotifier(GetUserLogoCallback task, String logTag, Handler handler, BasicWsApi.Callback callback, int resultCode, byte[] logo) {
        super(logTag, handler, callback);

        this.task = task;
        this.resultCode = resultCode;
        this.logo = logo;
    }

    @Override
    protected void deliver() {
        task.task.callback.onLogo(resultCode, logo);
    }
}
