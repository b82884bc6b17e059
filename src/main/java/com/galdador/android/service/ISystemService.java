package com.galdador.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of the system service (package com.galdador.android.service). Stub runs on the
 * serving side and Proxy on the calling side; both must use the same transaction codes and value
 * order.
 */
public interface ISystemService extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ISystemService {
        private static final String DESCRIPTOR = "com.galdador.android.service.ISystemService";

        static final int TRANSACTION_estimateFreeableMem = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, otherwise a Proxy that marshals calls.
         */
        public static ISystemService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISystemService))) {
                return ((ISystemService) iin);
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

                case TRANSACTION_estimateFreeableMem: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0 = data.createStringArrayList();
                    FreeableResult _result = this.estimateFreeableMem(_arg0);
                    reply.writeNoException();
                    // A leading 0 stands for a null result.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISystemService {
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
            public FreeableResult estimateFreeableMem(List<String> ignorePkgList)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                FreeableResult _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(ignorePkgList);
                    mRemote.transact(Stub.TRANSACTION_estimateFreeableMem, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = FreeableResult.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Estimates how many apps and how much memory could be freed, leaving out the packages in
     * ignorePkgList.
     */
    public FreeableResult estimateFreeableMem(List<String> ignorePkgList) throws RemoteException;
}
