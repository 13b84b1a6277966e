/*
 * The Binder interface of the USB camera sharing service (UVCSharingService), in the form the aidl
 * tool generates from an IUvcSharing.aidl.
 */
package com.selsaza.mooc;

/**
 * Six calls on a camera-sharing service that may run in another process. Each method can throw
 * RemoteException when the binder call fails.
 */
public interface IUvcSharing extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements com.selsaza.mooc.IUvcSharing {
        /**
         * Proxy writes this token first in every request and onTransact checks it with
         * enforceInterface, so both sides must use the same string.
         */
        private static final java.lang.String DESCRIPTOR = "com.selsaza.mooc.IUvcSharing";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface in the same process find
            // it through queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.selsaza.mooc.IUvcSharing interface,
         * generating a proxy if needed.
         */
        public static com.selsaza.mooc.IUvcSharing asInterface(android.os.IBinder obj) {
            // Returns null for a null binder and the object itself when the service runs in the
            // caller's process. Otherwise it returns a Proxy that turns each call into a
            // transaction on the binder.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.selsaza.mooc.IUvcSharing))) {
                return ((com.selsaza.mooc.IUvcSharing) iin);
            }
            return new com.selsaza.mooc.IUvcSharing.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            // Each case reads the arguments in exactly the order Proxy wrote them. A mismatch
            // would shift every later read.
            switch (code) {
                // Answers the system's interface query with the descriptor, without checking a
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_addSurface: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    android.view.Surface _arg2;
                    // A nullable Surface arrives as a 0/1 flag, followed by the Surface itself
                    // when the flag is 1, matching Proxy.addSurface.
                    if ((0 != data.readInt())) {
                        _arg2 = android.view.Surface.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    // Booleans travel as ints, so any non-zero value reads as true.
                    boolean _arg3 = (0 != data.readInt());
                    this.addSurface(_arg0, _arg1, _arg2, _arg3);
                    // Tells the calling Proxy that no exception occurred, so its readException
                    // returns normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeSurface: {
                    data.enforceInterface(descriptor);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.removeSurface(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startShare: {
                    data.enforceInterface(descriptor);
                    this.startShare();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopShare: {
                    data.enforceInterface(descriptor);
                    this.stopShare();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_renewToken: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0 = data.readString();
                    this.renewToken(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroy: {
                    data.enforceInterface(descriptor);
                    this.destroy();
                    reply.writeNoException();
                    return true;
                }
                // Codes not handled here go to Binder, which returns false for unknown ones.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The client side: each method fills a request parcel, sends it through mRemote and waits
         * for the reply.
         */
        private static class Proxy implements com.selsaza.mooc.IUvcSharing {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void addSurface(int z, int surfaceHash, android.view.Surface surface, boolean replied) throws android.os.RemoteException {
                // Both parcels are taken from the Parcel pool and returned in finally, even when
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(z);
                    _data.writeInt(surfaceHash);
                    if ((surface != null)) {
                        _data.writeInt(1);
                        surface.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(((replied) ? (1) : (0)));
                    // Flag 0 makes this a blocking call that returns only after the service's
                    // onTransact has written the reply.
                    mRemote.transact(Stub.TRANSACTION_addSurface, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeSurface(int z, int surfaceHash) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(z);
                    _data.writeInt(surfaceHash);
                    mRemote.transact(Stub.TRANSACTION_removeSurface, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startShare() throws android.os.RemoteException {
                call(Stub.TRANSACTION_startShare, null);
            }

            @Override
            public void stopShare() throws android.os.RemoteException {
                call(Stub.TRANSACTION_stopShare, null);
            }

            @Override
            public void renewToken(java.lang.String token) throws android.os.RemoteException {
                call(Stub.TRANSACTION_renewToken, token);
            }

            @Override
            public void destroy() throws android.os.RemoteException {
                call(Stub.TRANSACTION_destroy, null);
            }

            /** A transaction with no arguments, or with one string argument. */
            private void call(int code, java.lang.String arg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (code == Stub.TRANSACTION_renewToken) {
                        _data.writeString(arg);
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes count up from FIRST_CALL_TRANSACTION. Proxy and onTransact share these constants,
         * and a peer in another process must use the same numbers.
         */
        static final int TRANSACTION_addSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeSurface = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startShare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopShare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_renewToken = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_destroy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }

    public void addSurface(int z, int surfaceHash, android.view.Surface surface, boolean replied) throws android.os.RemoteException;

    public void removeSurface(int z, int surfaceHash) throws android.os.RemoteException;

    public void startShare() throws android.os.RemoteException;

    public void stopShare() throws android.os.RemoteException;

    public void renewToken(java.lang.String token) throws android.os.RemoteException;

    public void destroy() throws android.os.RemoteException;
}
