package com.galdador.android.cps.twitter.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder callback through which SocialService reports on a request sent by ISocialServiceCall:
 * the record count, the error code (0 when the request went well), the caller's request id, a
 * text (the command name) and the result list (People or CommonData items). Stub runs on the
 * caller's side and Proxy on the service's side; both must use the same transaction codes and
 * value order.
 */
public interface ISocialServiceCallback extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ISocialServiceCallback {
        private static final String DESCRIPTOR = "com.galdador.android.cps.twitter.binder.ISocialServiceCallback";

        static final int TRANSACTION_periodCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_completeCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process, otherwise a Proxy that marshals calls.
         */
        public static ISocialServiceCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISocialServiceCallback))) {
                return ((ISocialServiceCallback) iin);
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

                case TRANSACTION_periodCallback:
                case TRANSACTION_completeCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    String _arg3 = data.readString();
                    // Across processes the list items must be Parcelable, as People is.
                    List _arg4 = data.readArrayList(getClass().getClassLoader());
                    if (code == TRANSACTION_periodCallback) {
                        this.periodCallback(_arg0, _arg1, _arg2, _arg3, _arg4);
                    } else {
                        this.completeCallback(_arg0, _arg1, _arg2, _arg3, _arg4);
                    }
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISocialServiceCallback {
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
            public void periodCallback(int records, int errorCode, long requestId,
                    String extraString, List extraList) throws RemoteException {
                call(Stub.TRANSACTION_periodCallback, records, errorCode, requestId, extraString,
                        extraList);
            }

            @Override
            public void completeCallback(int total, int errorCode, long requestId,
                    String extraString, List extraList) throws RemoteException {
                call(Stub.TRANSACTION_completeCallback, total, errorCode, requestId, extraString,
                        extraList);
            }

            private void call(int code, int count, int errorCode, long requestId,
                    String extraString, List extraList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(count);
                    _data.writeInt(errorCode);
                    _data.writeLong(requestId);
                    _data.writeString(extraString);
                    _data.writeList(extraList);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Reports part of a result while the request still runs.
     */
    public void periodCallback(int records, int errorCode, long requestId, String extraString,
            List extraList) throws RemoteException;

    /**
     * Reports the end of a request.
     */
    public void completeCallback(int total, int errorCode, long requestId, String extraString,
            List extraList) throws RemoteException;
}
