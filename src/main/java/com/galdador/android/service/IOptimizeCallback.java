/*
 * Binder interface with one call, optimizeFinished(num, mem), which carries two ints from one
 * process to another. Stub is the receiving side: onTransact checks the interface token, reads the
 * two ints in order and runs the implementation. Proxy is the calling side: it writes the token
 * and the two ints, sends the transaction and waits for the reply. readException then rethrows any
 * exception the remote side wrote.
 */
package com.galdador.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOptimizeCallback extends android.os.IInterface {
	
	public static abstract class Stub extends android.os.Binder implements
			IOptimizeCallback {
		
		private static final java.lang.String DESCRIPTOR = "com.galdador.android.service.IOptimizeCallback";

		/**
		 * Transaction code for optimizeFinished; Stub and Proxy must agree on this value for the
		 * call to be dispatched.
		 */
		static final int TRANSACTION_optimizeFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder from this process returns its local object directly,
		 * with no marshalling. Any other binder is wrapped in a Proxy.
		 */
		public static IOptimizeCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IOptimizeCallback))) {
				return ((IOptimizeCallback) iin);
			}
			return new Proxy(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}

			case TRANSACTION_optimizeFinished: {
				// Rejects a parcel whose token is not DESCRIPTOR, so a transaction written for
				// another interface can't reach optimizeFinished.
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				int _arg1 = data.readInt();
				optimizeFinished(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Unknown codes fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IOptimizeCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void optimizeFinished(int num, int mem)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(num);
					_data.writeInt(mem);
					mRemote.transact(Stub.TRANSACTION_optimizeFinished, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	public void optimizeFinished(int num, int mem)
			throws android.os.RemoteException;
}
