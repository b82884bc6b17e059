package com.galdador.android.cps.twitter.binder;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface SocialService serves: request starts an action (refresh people, refresh or get
 * feeds) for a social service type and returns at once; the result comes later through the given
 * ISocialServiceCallback. Stub runs on the service's side and Proxy on the caller's side; both
 * must use the same transaction codes and value order.
 */
public interface ISocialServiceCall extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ISocialServiceCall {
        private static final String DESCRIPTOR = "com.galdador.android.cps.twitter.binder.ISocialServiceCall";

        static final int TRANSACTION_request = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, otherwise a Proxy that marshals calls.
         */
        public static ISocialServiceCall asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISocialServiceCall))) {
                return ((ISocialServiceCall) iin);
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

                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    // A leading 0 stands for a null Bundle.
                    Bundle _arg3 = null;
                    if (data.readInt() != 0) {
                        _arg3 = Bundle.CREATOR.createFromParcel(data);
                    }
                    ISocialServiceCallback _arg4 =
                            ISocialServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.request(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISocialServiceCall {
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
            public void request(long requestSeq, int action, int socialServiceType, Bundle data,
                    ISocialServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(requestSeq);
                    _data.writeInt(action);
                    _data.writeInt(socialServiceType);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Starts the action for the social service type (2: Twitter) with its parameters in data;
     * callback hears the result, tagged with requestSeq.
     */
    public void request(long requestSeq, int action, int socialServiceType, Bundle data,
            ISocialServiceCallback callback) throws RemoteException;
}
