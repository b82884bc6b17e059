/*
 * Declares a cross-process interface for setting callbacks, the default launcher, theme resources,
 * font size, default sounds and the default theme id, together with its Binder plumbing. On the
 * serving side, Stub.onTransact checks the interface token, unpacks the arguments in order, calls
 * the abstract method and writes a no-exception marker plus any result. On the calling side, Proxy
 * writes the token and arguments in that same order, sends them through the remote binder and
 * reads back the marker and result. asInterface chooses between the local object and a Proxy. Both
 * sides must agree on the transaction codes and the argument order.
 */
package com.galdador.android.liquidsetting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISettingInterface extends IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ISettingInterface {
        /**
         * Token that every Proxy call writes first and that enforceInterface checks on the Stub
         * side. It is also the answer to INTERFACE_TRANSACTION, and both processes must use the
         * same string or the Stub rejects the calls.
         */
        private static final String DESCRIPTOR = "com.galdador.android.liquidsetting.ISettingInterface";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface can
            // return it directly within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISettingInterface interface,
         * generating a proxy if needed.
         */
        public static ISettingInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // In the owning process this returns the Stub itself, so calls become plain method
            // calls with no parceling. Across processes it returns null, and a Proxy wraps the
            // binder instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISettingInterface))) {
                return ((ISettingInterface) iin);
            } else {
                return new Proxy(obj);
            }
        }

        /**
         * The Stub is itself the Binder, so it returns itself, whereas a Proxy returns the remote
         * binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }


        /**
         * Every method case first runs enforceInterface, which throws SecurityException when the
         * caller's token differs. It then reads the arguments in exactly the order the matching
         * Proxy method wrote them. writeNoException must come before any result, because Proxy
         * calls readException before readInt. Codes with no case here fall through to Binder's own
         * handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers descriptor queries with no token check by writing only the descriptor
                // string.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_registerCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    IServiceCallBack _arg0;
                    // The callback arrives as a strong binder and is converted through
                    // IServiceCallBack.Stub.asInterface before the implementation sees it.
                    _arg0 = IServiceCallBack.Stub.asInterface(data.readStrongBinder());
                    this.registerCallBack(_arg0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallBack:
                    data.enforceInterface(DESCRIPTOR);
                    IServiceCallBack _arg1;
                    _arg1 = IServiceCallBack.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallBack(_arg1);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_setDefaultLauncher: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is two string arrays, a string, then an int. Only the position on
                    // the wire counts, so the first array written is the first array read.
                    String[] apkName = data.createStringArray();
                    String[] name = data.createStringArray();
                    String defaultApkName = data.readString();
                    int position = data.readInt();
                    boolean _result = this.setDefaultLauncher(apkName, name, defaultApkName, position);
                    reply.writeNoException();
                    // Booleans travel as ints, with true written as 1 and false as 0. Proxy treats
                    // any non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }


                case TRANSACTION_setTheme: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads four arrays in the order rp, wallpaper, ringtone, noti. Only the
                    // no-exception marker is written back; there is no result.
                    String[] rp = data.createStringArray();
                    String[] wallpaper = data.createStringArray();
                    String[] ringtone = data.createStringArray();
                    String[] noti = data.createStringArray();
                    this.setTheme(rp, wallpaper, ringtone, noti);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_setFontSize: {
                    data.enforceInterface(DESCRIPTOR);
                    // The float is passed straight to the implementation without any range check
                    // here.
                    float scale = data.readFloat();
                    boolean _result = this.setFontSize(scale);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;

                }
                case TRANSACTION_setDefaultSound:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // toneType is read before target, matching the Proxy's write order.
                    int toneType = data.readInt();
                    String target = data.readString();
                    boolean result = this.setDefaultSound(toneType, target);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;

                }
                case TRANSACTION_getDefaultTheme:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads no arguments beyond the token, and the int result follows the marker.
                    int result = this.getDefaultTheme();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setDefaultTheme:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int id = data.readInt();
                    this.setDefaultTheme(id);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION in the order 0 to 7, and both Stub and Proxy
         * use these constants. A peer process compiled with different numbers would dispatch calls
         * to the wrong method.
         */
        static final int TRANSACTION_registerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallBack = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setDefaultLauncher = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_setTheme = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_setFontSize = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setDefaultSound = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getDefaultTheme = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_setDefaultTheme = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Implementation of ISettingInterface on client-side IPC.
         */
        private static class Proxy implements ISettingInterface {
            /**
             * Binder of the serving process; every call goes through its transact.
             */
            private IBinder mRemote;


            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the same descriptor the Stub checks for.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallBack(com.galdador.android.liquidsetting.IServiceCallBack cb)
                    throws android.os.RemoteException {
                // Parcels come from the Parcel pool. They are recycled in finally even when
                // transact or readException throws, so none stay checked out.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_registerCallBack, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote into the
                    // reply. On success it only consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallBack(com.galdador.android.liquidsetting.IServiceCallBack cb) throws
                    RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallBack, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setDefaultLauncher(String[] apkName, String[] name, String defaultApkName, int pos) throws
                    RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean isSet = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes apkName, name, defaultApkName and then pos; this must stay in step
                    // with the Stub's read order.
                    _data.writeStringArray(apkName);
                    _data.writeStringArray(name);
                    _data.writeString(defaultApkName);
                    _data.writeInt(pos);
                    // Flags 0 makes the call synchronous, so transact blocks until the remote
                    // method has returned and its reply is written.
                    mRemote.transact(Stub.TRANSACTION_setDefaultLauncher, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    // Any non-zero int reads as true, matching the Stub's 1 for true.
                    isSet = (_result != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return isSet;
            }

            @Override
            public void setTheme(String[] rp, String[] wallpaper, String[] ringtone, String[] noti)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(rp);
                    _data.writeStringArray(wallpaper);
                    _data.writeStringArray(ringtone);
                    _data.writeStringArray(noti);
                    mRemote.transact(Stub.TRANSACTION_setTheme, _data, _reply, 0);
                    // The reply holds only the exception marker, so nothing more is read.
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean setFontSize(float fontSize) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean isSet = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeFloat(fontSize);
                    mRemote.transact(Stub.TRANSACTION_setFontSize, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    isSet = (_result != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return isSet;

            }

            @Override
            public boolean setDefaultSound(int toneType, String target) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean isSet = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(toneType);
                    // toneType is written before target. Swapping the order on either side would
                    // misread the parcel.
                    _data.writeString(target);
                    mRemote.transact(Stub.TRANSACTION_setDefaultSound, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    isSet = (_result != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return isSet;
            }

            @Override
            public int getDefaultTheme() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDefaultTheme, _data, _reply, 0);
                    _reply.readException();
                    // The result is read inside try, so finally still recycles both parcels after
                    // the value is taken.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setDefaultTheme(int id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends a single int, and only the exception marker comes back.
                    _data.writeInt(id);
                    mRemote.transact(Stub.TRANSACTION_setDefaultTheme, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Each method below is both served by a Stub subclass and called through Proxy. Any call can
     * throw RemoteException when the binder transaction fails, such as when the serving process
     * has died.
     */
    public void registerCallBack(com.galdador.android.liquidsetting.IServiceCallBack cb) throws
            RemoteException;

    public void unregisterCallBack(com.galdador.android.liquidsetting.IServiceCallBack cb) throws
            RemoteException;


    /**
     * set theme resources: rp, wallpaper, ringtone, noti
     *
     * @throws RemoteException
     */
    public void setTheme(String[] rp, String[] wallpaper, String[] ringtone, String[] noti) throws
            RemoteException;

    /**
     * The boolean result crosses processes as an int.
     */
    public boolean setFontSize(float fontSize) throws RemoteException;

    /**
     * set default ringtone/notification
     */
    public boolean setDefaultSound(int toneType, String target) throws RemoteException;

    /**
     * set default launcher
     */
    public boolean setDefaultLauncher(String[] apkName, String[] name, String defaultApkName, int position) throws
            RemoteException;

    /**
     * Returns the int id read back from the reply, while setDefaultTheme sends one and gets no
     * result.
     */
    public int getDefaultTheme() throws RemoteException;
    public void setDefaultTheme(int id) throws RemoteException;

}
