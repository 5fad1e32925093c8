/*
 * Binder interface that delivers a single DecodeResult callback across processes. Stub is the
 * receiving side: onTransact checks the descriptor token, unpacks the result and calls
 * onDataReceived. Proxy is the sending side: it writes the token, a presence flag and the result,
 * then calls transact. Both sides must agree on DESCRIPTOR and TRANSACTION_onDataReceived. If
 * transact returns false, the call goes to sDefaultImpl when one is set.
 */
package com.fendelin.autoid.sdk.scan;

import android.os.RemoteException;

/**
 * ScanManagerServiceが送るのリスナーです
 */
public interface IScanManagerServiceDataListener extends android.os.IInterface {

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener {

        /**
         * Written as the interface token by the proxy and checked by enforceInterface in the stub,
         * so both processes must use this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it in the
            // same process, so asInterface returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener interface,
         * generating a proxy if needed.
         */
        public static com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process; otherwise calls go through
            // a Proxy that sends transactions.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener))) {
                return ((com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener) iin);
            }
            return new com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query with this interface's name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDataReceived: {
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    com.fendelin.autoid.sdk.scan.DecodeResult _arg0;
                    // The proxy writes 1 before a result and 0 for null, so any non-zero flag
                    // means a DecodeResult parcel follows.
                    if ((0 != data.readInt())) {
                        _arg0 = com.fendelin.autoid.sdk.scan.DecodeResult.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onDataReceived(_arg0);
                    // Tells the caller's readException that the call completed without error.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's default handling, which covers the
                    // built-in system transactions.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onDataReceived(com.fendelin.autoid.sdk.scan.DecodeResult decodeResult) throws android.os.RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((decodeResult != null)) {
                        _data.writeInt(1);
                        decodeResult.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous: it blocks until the receiver has run
                    // onDataReceived and written the reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDataReceived, _data, _reply, 0);
                    // transact returns false when the remote did not handle the code. Then a
                    // registered default implementation receives the result locally, and no reply
                    // is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDataReceived(decodeResult);
                        return;
                    }
                    // Rethrows any exception the receiver wrote into the reply; after
                    // writeNoException it returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Static fallback shared by every Proxy in the process, set through setDefaultImpl.
             */
            public static com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener sDefaultImpl;
        }

        /**
         * The only call code; sender and receiver must use the same value.
         */
        static final int TRANSACTION_onDataReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * The fallback can be set only once. A second call throws, and a null argument leaves it
         * unset and returns false.
         */
        public static boolean setDefaultImpl(com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * データ受信完了通知
     */
    void onDataReceived(com.fendelin.autoid.sdk.scan.DecodeResult DecodeResult) throws android.os.RemoteException;

    /**
     * No-op implementation. asBinder returns null because it is not tied to any binder.
     */
    class Default implements com.fendelin.autoid.sdk.scan.IScanManagerServiceDataListener {
        @Override
        public void onDataReceived(DecodeResult decodeResult) throws RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
