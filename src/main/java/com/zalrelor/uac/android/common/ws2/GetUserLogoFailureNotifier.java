/*
 * Created only when starting the logo download throws; deliver reports -1 and a null logo to the
 * task's LogoCallback.
 */
package com.zalrelor.uac.android.common.ws2;

import android.os.Handler;

class GetUserLogoFailureNotifier extends BasicWsApi.ResultNotifier {

    final GetUserLogoTask task;

    GetUserLogoFailureNotifier(GetUserLogoTask task, String logTag, Handler handler, BasicWsApi.Callback callback) {
        super(logTag, handler, callback);

        this.task = task;
    }

    @Override
    protected void deliver() {
        task.callback.onLogo(-1, null);
    }
}
