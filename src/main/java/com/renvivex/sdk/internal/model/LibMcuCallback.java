/*
 * Binder contract for a one-method callback that delivers a string message, used as the callback
 * type in ISDKService. The receiving process subclasses Stub and implements onCall, and the
 * sending process calls onCall on the proxy, which marshals the message and waits for the call to
 * return. A caller in the same process gets the Stub itself from asInterface and calls it
 * directly, with no marshalling.
 */
package com.renvivex.sdk.internal.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LibMcuCallback extends IInterface {

    /**
     * Receives one message string; when called on a proxy, an exception thrown by the remote
     * onCall is rethrown here through readException.
     */
    public abstract void onCall(String message) throws RemoteException;

    public abstract class Stub extends Binder implements LibMcuCallback {
        private static final String DESCRIPTOR = "com.renvivex.sdk.internal.model.LibMcuCallback";
        static final int TRANSACTION_onCall = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local Stub when queryLocalInterface finds one, or otherwise a
         * new proxy, so each call with a remote binder creates a new wrapper object.
         */
        public static LibMcuCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface inter = binder.queryLocalInterface(DESCRIPTOR);
                return inter != null && inter instanceof LibMcuCallback ? (LibMcuCallback) inter : new LibMcuCallbackProxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onCall:
                    parcel.enforceInterface(DESCRIPTOR);
                    String message = parcel.readString();
                    this.onCall(message);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, parcel, reply, flags);
            }
        }

        private static class LibMcuCallbackProxy implements LibMcuCallback {
            private IBinder remote;

            LibMcuCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onCall(String message) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(message);
                    // Flags 0 makes the call synchronous, so the sender blocks until the
                    // receiver's onCall finishes.
                    this.remote.transact(TRANSACTION_onCall, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
