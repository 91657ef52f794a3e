/*
 * Calls a named interface on an SSO service through the shared SsoConnectionManager. invoke and
 * connectAndInvoke each start a connection with a callback object that carries the call's name,
 * input, listener and connect timestamp. connectAndInvoke first releases the current connection.
 * doInvoke passes the request and an InvokeResultCallback to the connected SSOInvoker, and that
 * callback reports to the listener.
 */
package com.zalrelor.uac.android.api.comm;

import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import com.zalrelor.uac.android.api.ErrInfo;
import com.zalrelor.uac.android.common.aidl.SSOInvoker;
import com.zalrelor.uac.android.common.util.LogUtils;

public class SSOClient {
    
    private static final String TAG = "SSOClient";
    
    private SsoConnectionManager connMgr = null;
    
    public SSOClient(Context context) {
        connMgr = SsoConnectionManager.getInstance(context);
    }
    
    /**
     * Returns 0 whether or not the connection starts. A refused connect is reported as ErrInfo
     * 4003 through the listener, while exceptions from connect propagate to the caller.
     */
    public int invoke(String interfaceName, Bundle input, AuthResultListener listener) throws Exception {
        String desc = "[invoke]"
                + "[method:" + interfaceName + "][input:" + input + "]";

        final long connMillis = System.currentTimeMillis();
        boolean pass = connMgr.connect(new RetryInvokeCallback(
                SSOClient.this, connMillis, desc, interfaceName, input, listener));
        
        if (!pass) {
            ErrInfo e = new ErrInfo(4003);
            listener.onError(e);
        }
        
        return 0;
    }
    
    /**
     * Unlike invoke, it drops the existing connection first and catches any Throwable from release
     * or connect. In either failure case it logs and reports ErrInfo 4006.
     */
    final int connectAndInvoke(String interfaceName, Bundle input, AuthResultListener listener) {
        String desc = "[invoke]"
                + "[method:" + interfaceName + "][input:" + input + "]";

        final long connMillis = System.currentTimeMillis();
        boolean pass = false;
        
        try {
            connMgr.release();
            pass = connMgr.connect(new InvokeCallback(
                    SSOClient.this, connMillis, desc, interfaceName, input, listener));
        } catch (Throwable t) {
            LogUtils.error(TAG, desc + "[connMillis:" + (System.currentTimeMillis() - connMillis)
                    + "] get connection failed(Throwable)", t);
        }
        
        if (!pass) {
            ErrInfo e = new ErrInfo(4006);
            listener.onError(e);
        }
        
        return 0;
    }
    
    final void doInvoke(final String interfaceName, final long connMillis,
            SSOInvoker invoker, String desc, Bundle input, AuthResultListener listener)
                    throws DeadObjectException, RemoteException {
        // Passed with connMillis to InvokeResultCallback, together with the interface name and
        // listener.
        final long invokeMillis = System.currentTimeMillis();
        
        invoker.invoke(desc, input,
                new InvokeResultCallback(SSOClient.this,
                        invokeMillis, interfaceName, connMillis, listener));
    }
}
