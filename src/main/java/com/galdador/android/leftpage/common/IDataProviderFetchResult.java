package com.galdador.android.leftpage.common;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which a data provider reports the end of a fetch started by
 * IDataProviderFetch.invokeDataFetch. Stub runs on the left page's side and Proxy on the
 * provider's side; both must use the same transaction codes and value order.
 */
public interface IDataProviderFetchResult extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IDataProviderFetchResult {
        private static final String DESCRIPTOR = "com.galdador.android.leftpage.common.IDataProviderFetchResult";

        static final int TRANSACTION_completeDataFetch = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, otherwise a Proxy that marshals calls.
         */
        public static IDataProviderFetchResult asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataProviderFetchResult))) {
                return ((IDataProviderFetchResult) iin);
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

                case TRANSACTION_completeDataFetch: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    // A leading 0 stands for a null value.
                    ComponentName _arg1 = null;
                    if (data.readInt() != 0) {
                        _arg1 = ComponentName.CREATOR.createFromParcel(data);
                    }
                    Bundle _arg2 = null;
                    if (data.readInt() != 0) {
                        _arg2 = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.completeDataFetch(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDataProviderFetchResult {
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
            public void completeDataFetch(boolean isFetchSuccess, ComponentName serviceComponent,
                    Bundle returnData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(((isFetchSuccess) ? (1) : (0)));
                    if (serviceComponent != null) {
                        _data.writeInt(1);
                        serviceComponent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (returnData != null) {
                        _data.writeInt(1);
                        returnData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_completeDataFetch, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void completeDataFetch(boolean isFetchSuccess, ComponentName serviceComponent,
            Bundle returnData) throws RemoteException;
}
