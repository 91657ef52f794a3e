/*
 * Relays every non-null broadcast to AuthenticationService by starting the service with a
 * retargeted copy of the received intent.
 */
package com.zalrelor.uac.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrelor.uac.android.authenticator.AuthenticationService;

public class LoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            // The copy carries the broadcast's action, data and extras on to the service.
            Intent proxyServiceIntent = new Intent(intent);
            proxyServiceIntent.setClass(context, AuthenticationService.class);
            context.startService(proxyServiceIntent);
        }
    }
}
