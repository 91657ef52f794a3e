/*
 * Declares the cross-process entry point a client calls on a server: version returns an int, and
 * invoke sends a command string, an optional Bundle and a callback and gets an int back. The
 * layout matches OnInvokeListener: the stub's onTransact unpacks arguments and dispatches, the
 * proxy packs them and blocks in transact, and asInterface chooses the local object or a proxy.
 * The listener travels as a strong binder, so the server receives an OnInvokeListener it can call
 * back across processes.
 */
package com.zalrelor.uac.android.common.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface used for UAC client to invoke the remote server interface.
 * 
 */
public interface SSOInvoker extends IInterface {
	
	public int version() throws RemoteException;
	public int invoke(String url, Bundle data, OnInvokeListener listener) throws RemoteException;
	
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class SSOInvokerStub extends Binder implements SSOInvoker {
		
		private static final String DESCRIPTOR = "com.zalrelor.uac.android.common.aidl.SSOInvoker";
		
		/**
		 * 获取SSOInvoker版本
		 */
		static final int TRANSACTION_version = IBinder.FIRST_CALL_TRANSACTION;
		
		/**
		 * 远程调用：命令url、数据data及回调listener
		 */
		static final int TRANSACTION_invoke = IBinder.FIRST_CALL_TRANSACTION + 1;
		
		/** Construct the stub and attach it to the interface. */
		public SSOInvokerStub() {
			// Lets asInterface in the same process return this object instead of building a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		/**
         * Cast an IBinder object into an SSOInvoker interface,
         * generating a proxy if needed.
         */
		public static SSOInvoker asInterface(IBinder obj) {
            if ((obj==null)) {
                return null;
            }
            // Same choice as OnInvokeListenerStub.asInterface: a null binder gives null, a local
            // object is returned as is, anything else is wrapped in a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof SSOInvoker))) {
                return ((SSOInvoker)iin);
            }
            return new SSOInvokerProxy(obj);
        }
		
		@Override
        public IBinder asBinder() {
            return this;
        }
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_invoke: {
                    data.enforceInterface(DESCRIPTOR);
                    
                    //_arg0/_arg1/_arg2
                    String _arg0;
                    Bundle _arg1;
                    OnInvokeListener _arg2;
                    
                    // Reads in the proxy's write order: the url string, a 1 or 0 flag with an
                    // optional Bundle, then the listener binder.
                    _arg0 = data.readString();
                    if ((0!=data.readInt())) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    }
                    else {
                    	_arg1 = null;
                    }
                    // The callback binder becomes a proxy, or the local object if the caller is in
                    // this process; a null binder from the caller becomes a null listener.
                    _arg2 = OnInvokeListener.OnInvokeListenerStub.asInterface(data.readStrongBinder());
                    
                    int result = this.invoke(_arg0, _arg1, _arg2);
                    
                    // The exception header goes before the int result because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_version: {
                    data.enforceInterface(DESCRIPTOR);
                    
                    int result = this.version();
                    
                    reply.writeNoException();
					reply.writeInt(result);
					return true;
                }
            }
			
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * The proxy of SSOInvoker interface.
		 */
		private static class SSOInvokerProxy implements SSOInvoker {
			/**
			 * Binder all calls are sent to; asBinder hands it back when this proxy is passed on.
			 */
			private IBinder remote;
			
			SSOInvokerProxy(IBinder remote) {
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
			public int version() throws RemoteException {
				Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        int _result;
		        try {
		        	_data.writeInterfaceToken(DESCRIPTOR);
		            
		            remote.transact(SSOInvokerStub.TRANSACTION_version, _data, _reply, 0);
		            _reply.readException();
		            // _result is assigned only after readException succeeds; any exception leaves
		            // the method before the return, so an unassigned value is never returned.
		            _result = _reply.readInt();
		        }
		        finally {
		            _reply.recycle();
		            _data.recycle();
		        }
		        return _result;
			}
			
			@Override
			public int invoke(String url, Bundle data,
					OnInvokeListener listener) throws RemoteException {
				Parcel _data = Parcel.obtain();
		        Parcel _reply = Parcel.obtain();
		        int _result;
		        try {
		        	_data.writeInterfaceToken(DESCRIPTOR);
		        	_data.writeString(url);
		        	if (data!=null) {
		                _data.writeInt(1);
		                data.writeToParcel(_data, 0);
		            }
		            else {
		                _data.writeInt(0);
		            }
		        	// The listener is sent as a binder rather than as data, which keeps it
		        	// callable from the server; a null listener is written as a null binder.
		        	_data.writeStrongBinder((listener != null ? listener.asBinder() : null));
		            
		            remote.transact(SSOInvokerStub.TRANSACTION_invoke, _data, _reply, 0);
		            _reply.readException();
		            _result = _reply.readInt();
		        }
		        finally {
		            _reply.recycle();
		            _data.recycle();
		        }
		        return _result;
			}
		}
	}
	
}
