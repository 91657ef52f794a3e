/*
 * Defines a Binder callback through which one side reports a response Bundle, a result code with
 * an access token, or completion to the other. ActivityResponseStub is the receiving end: a
 * subclass implements the three methods, and onTransact unpacks each incoming Parcel and calls
 * them. asInterface hands callers either that local object or an ActivityResponseProxy, which
 * writes the same arguments into a Parcel and sends them through transact. Both ends must agree on
 * the descriptor, the transaction codes and the order in which fields are written and read.
 */
package com.zalrelor.uac.android.common.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActivityResponse extends IInterface {

    public void onResponse(Bundle data) throws RemoteException;

    public void onResult(int resultCode, String accessToken) throws RemoteException;

    public void notifyDone() throws RemoteException;

    static abstract class ActivityResponseStub extends Binder implements IActivityResponse {

        /**
         * Token the proxy writes before every call; enforceInterface in onTransact rejects a call
         * whose token does not match.
         */
        private static final java.lang.String DESCRIPTOR = "com.zalrelor.uac.android.common.callback.IActivityResponse";
        /**
         * Codes shared by proxy and stub to pick the method; changing one side alone routes calls
         * to the wrong handler.
         */
        static final int TRANSACTION_onResponse = 1;
        static final int TRANSACTION_onResult = 2;
        static final int TRANSACTION_notifyDone = 3;

        public ActivityResponseStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it when the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and otherwise a proxy that forwards calls across processes.
         */
        public static IActivityResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IActivityResponse ? (IActivityResponse) iin : new ActivityResponseProxy(obj);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            Bundle _arg0;
            switch (code) {
                case TRANSACTION_onResponse:
                    data.enforceInterface(DESCRIPTOR);
                    _arg0 = null;
                    // A leading int says whether a Bundle follows; 0 means the proxy was given
                    // null, so onResponse receives null.
                    if (0 != data.readInt()) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }

                    this.onResponse(_arg0);
                    // Writes the no-exception marker that the proxy's readException expects.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onResult:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg01 = data.readInt();
                    String _arg1 = data.readString();

                    this.onResult(_arg01, _arg1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyDone:
                    data.enforceInterface(DESCRIPTOR);
                    this.notifyDone();
                    reply.writeNoException();
                    return true;
					// Answers the system's descriptor query with the interface name.
					case INTERFACE_TRANSACTION:
						reply.writeString(DESCRIPTOR);
						return true;
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }

        private static class ActivityResponseProxy implements IActivityResponse {
            private IBinder remote;

            ActivityResponseProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResponse(Bundle data) throws RemoteException {
                // Parcels come from a pool and are recycled in finally, so they are returned even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking two-way call; readException then rethrows any
                    // exception the other side wrote into the reply.
                    remote.transact(TRANSACTION_onResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onResult(int resultCode, String accessToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as int then String, the order in which onTransact reads them back.
                    _data.writeInt(resultCode);
                    _data.writeString(accessToken);
                    remote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyDone() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_notifyDone, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
