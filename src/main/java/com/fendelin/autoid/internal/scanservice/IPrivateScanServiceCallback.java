/*
 * Carries one scanner control event across a Binder boundary as a one-way call with two ints,
 * result and event. Stub.asInterface turns an IBinder into this interface: it returns the local
 * object when one lives in the same process, and otherwise wraps the binder in Proxy. Proxy writes
 * the descriptor token and both ints into a Parcel, and the receiving Stub.onTransact reads them
 * back in the same order. Every Proxy shares one static fallback implementation, which can be set
 * at most once.
 */
package com.fendelin.autoid.internal.scanservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrivateScanServiceCallback extends IInterface {
    void onMsdCtrlEvent(int result, int event) throws RemoteException;

    public static abstract class Stub extends Binder implements IPrivateScanServiceCallback {
        /**
         * Proxy writes this as the interface token, and onTransact checks it with
         * enforceInterface, so a mismatch rejects the call. It is also the answer to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.fendelin.autoid.internal.scanservice.IPrivateScanServiceCallback";
        /**
         * Proxy.transact and onTransact both use this code.
         */
        static final int TRANSACTION_onMsdCtrlEvent = 1;

        private static class Proxy implements IPrivateScanServiceCallback {
            /**
             * This field is static, so one fallback serves every Proxy instance, and only
             * setDefaultImpl assigns it.
             */
            public static IPrivateScanServiceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onMsdCtrlEvent(int result, int event) throws RemoteException {
                // No reply Parcel is obtained because the one-way flag means the caller never
                // waits for an answer. The finally block returns this Parcel to the pool even if
                // transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The write order, result then event, must match the two readInt calls in
                    // onTransact.
                    _data.writeInt(result);
                    _data.writeInt(event);
                    // one-way call; falls back to the default implementation if the transaction fails
                    if (this.mRemote.transact(Stub.TRANSACTION_onMsdCtrlEvent, _data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().onMsdCtrlEvent(result, event);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // asInterface in the same process returns it directly instead of building a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrivateScanServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IPrivateScanServiceCallback)) {
                return new Proxy(obj);
            }
            return (IPrivateScanServiceCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 unpacks the two ints, INTERFACE_TRANSACTION answers with the descriptor, and any
         * other code goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onMsdCtrlEvent) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the first readInt becomes result,
                // matching the write order.
                onMsdCtrlEvent(data.readInt(), data.readInt());
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        /**
         * A second call throws even when the same object is passed again, and a null argument
         * stores nothing and returns false.
         */
        public static boolean setDefaultImpl(IPrivateScanServiceCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IPrivateScanServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every call is ignored, and asBinder returns null, so this object has no Binder of its own.
     */
    public static class Default implements IPrivateScanServiceCallback {
        public void onMsdCtrlEvent(int result, int event) throws RemoteException {
        }

        public IBinder asBinder() {
            return null;
        }
    }
}
