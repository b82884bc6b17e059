package com.galdador.android.leftpage.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface a left-page data provider serves: the left page asks it to fetch its data,
 * and it answers through the given IDataProviderFetchResult. Stub runs on the provider's side and
 * Proxy on the calling side; both must use the same transaction codes and value order.
 */
public interface IDataProviderFetch extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IDataProviderFetch {
        private static final String DESCRIPTOR = "com.galdador.android.leftpage.common.IDataProviderFetch";

        static final int TRANSACTION_invokeDataFetch = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, otherwise a Proxy that marshals calls.
         */
        public static IDataProviderFetch asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataProviderFetch))) {
                return ((IDataProviderFetch) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_invokeDataFetch: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 stands for a null Bundle.
                    Bundle _arg0 = null;
                    if (data.readInt() != 0) {
                        _arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    IDataProviderFetchResult _arg1 =
                            IDataProviderFetchResult.Stub.asInterface(data.readStrongBinder());
                    this.invokeDataFetch(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataProviderFetch {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void invokeDataFetch(Bundle option, IDataProviderFetchResult callback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (option != null) {
                        _data.writeInt(1);
                        option.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_invokeDataFetch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Starts a fetch; the result comes later through callback.completeDataFetch.
     */
    public void invokeDataFetch(Bundle option, IDataProviderFetchResult callback) throws RemoteException;
}
