/*
 * Defines a callback with three methods that can be handed across processes through Binder: a
 * result Bundle, an error code with text, and a completion signal. The receiving side subclasses
 * the nested stub, whose onTransact reads each call's arguments out of the incoming Parcel and
 * dispatches to the abstract methods. asInterface turns a raw IBinder into either the local stub
 * object, when it lives in the same process, or a proxy that turns each call into a synchronous
 * transact. Both sides must agree on the descriptor string, the transaction codes and the order in
 * which arguments are written.
 */
package com.zalrelor.uac.android.common.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnInvokeListener extends IInterface {

	public void onResult(Bundle result) throws RemoteException;
	public void onError(int errcode, String errdesc) throws RemoteException;
	public void onComplete() throws RemoteException;
	
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class OnInvokeListenerStub extends Binder implements OnInvokeListener {
		
		/**
		 * Interface token that every proxy call writes first and every onTransact branch checks
		 * with enforceInterface; a mismatch makes the stub reject the call.
		 */
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.aidl.OnInvokeListener";
		
		/**
		 * Codes are consecutive from FIRST_CALL_TRANSACTION, so onResult is the first code,
		 * onError the second and onComplete the third; renumbering them breaks any peer that uses
		 * the current numbering.
		 */
		static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 2;
		
		/** Construct the stub and attach it to the interface. */
        public OnInvokeListenerStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // returns it directly for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an OnInvokeListener interface,
         * generating a proxy if needed.
         */
        public static OnInvokeListener asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // A non-null local interface means the binder belongs to this process, so calls go
            // straight to the object with no parceling; otherwise a proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof OnInvokeListener))) {
                return ((OnInvokeListener)iin);
            }
            return new OnInvokeListenerProxy(obj);
        }
        
		@Override
        public IBinder asBinder() {
            return this;
        }
		
		@Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; answering with
                // DESCRIPTOR lets a peer confirm which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    
                    //_arg0
                    Bundle _arg0;
                    // The proxy writes 1 before a non-null Bundle and 0 for null, so this flag
                    // decides whether a Bundle follows in the parcel.
                    if ((0!=data.readInt())) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                    	_arg0 = null;
                    }
                    
                    this.onResult(_arg0);
                    
                    // Writes the no-exception header that the proxy's readException expects before
                    // it returns to the caller.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    
                    //_arg0 _arg1
                    int _arg0;
                    String _arg1;
                    
                    // Read order, int then String, must match the write order in the proxy's
                    // onError.
                    _arg0 = data.readInt();
                    _arg1 = data.readString();
                    
                    this.onError(_arg0, _arg1);
                    
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    
                    this.onComplete();
                    
                    reply.writeNoException();
                    return true;
                }
            }
			
			// Codes not matched above go to Binder.onTransact, which returns false for codes it
			// does not know.
			return super.onTransact(code, data, reply, flags);
        }
		
		/**
		 * The proxy of OnInvokeListener interface.
		 */
		private static class OnInvokeListenerProxy implements OnInvokeListener {
			/**
			 * Binder every call is sent to; asBinder returns it so this callback can itself be
			 * written into another parcel.
			 */
			private IBinder remote;
			
			OnInvokeListenerProxy(IBinder remote) {
				this.remote = remote;
			}
			
			@Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
			@Override
			public void onResult(Bundle result) throws RemoteException {
				Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        try {
		        	_data.writeInterfaceToken(DESCRIPTOR);
		            // A leading 1 or 0 tells the stub whether a Bundle follows, so a null result
		            // arrives as null on the other side.
		            if (result!=null) {
		                _data.writeInt(1);
		                result.writeToParcel(_data, 0);
		            }
		            else {
		                _data.writeInt(0);
		            }
		            
		            // Flags 0 makes the call synchronous: it blocks until the other side's
		            // onTransact returns, and readException rethrows any exception that side
		            // reported.
		            remote.transact(OnInvokeListenerStub.TRANSACTION_onResult, _data, _reply, 0);
		            _reply.readException();
		        }
		        finally {
		            // Both parcels come from the shared pool and are recycled in finally, so they
		            // go back even when transact or readException throws.
		            _reply.recycle();
		            _data.recycle();
		        }
			}

			@Override
			public void onError(int errcode, String errdesc) throws RemoteException {
				Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        try {
		        	_data.writeInterfaceToken(DESCRIPTOR);
		            _data.writeInt(errcode);
		            _data.writeString(errdesc);
		            
		            remote.transact(OnInvokeListenerStub.TRANSACTION_onError, _data, _reply, 0);
		            _reply.readException();
		        }
		        finally {
		            _reply.recycle();
		            _data.recycle();
		        }
			}

			@Override
			public void onComplete() throws RemoteException {
				Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        try {
		        	_data.writeInterfaceToken(DESCRIPTOR);
		            
		            remote.transact(OnInvokeListenerStub.TRANSACTION_onComplete, _data, _reply, 0);
		            _reply.readException();
		        }
		        finally {
		            _reply.recycle();
		            _data.recycle();
		        }
			}
		}
	}
}
