/*
 * Binder contract for binding and unbinding a watchdog identified by a string id, with a raw
 * IBinder handed over on bind. Stub reads the arguments on the service side and calls the
 * implementation, while the private proxy writes them on the client side. Both sides rely on the
 * same descriptor, the same transaction codes and the same argument order: binder then id for
 * bind, id alone for unbind.
 */
package com.renvivex.sdk.internal.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWatchDogService extends IInterface {

    /**
     * The callback travels as a raw IBinder, not wrapped in any interface, so the receiver gets
     * the binder as transferred, including null.
     */
    public abstract void bindWatchDog(IBinder callback, String watchdogId) throws RemoteException;

    public abstract void unbindWatchDog(String watchdogId) throws RemoteException;

    public abstract class Stub extends Binder implements IWatchDogService {
        private static final String DESCRIPTOR = "com.renvivex.sdk.internal.model.IWatchDogService";
        /**
         * Codes 1 and 2 must match on both ends, or bind and unbind calls reach the wrong method.
         */
        static final int TRANSACTION_bindWatchDog = 1;
        static final int TRANSACTION_unbindWatchDog = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null; a same-process Stub is returned directly, and any other
         * binder is wrapped in a new proxy.
         */
        public static IWatchDogService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface inter = binder.queryLocalInterface(DESCRIPTOR);
                return inter != null && inter instanceof IWatchDogService ? (IWatchDogService) inter : new WatchDogServiceProxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // Unknown codes are passed to Binder's default onTransact.
            switch (code) {
                case TRANSACTION_bindWatchDog:
                    parcel.enforceInterface(DESCRIPTOR);
                    IBinder callback = parcel.readStrongBinder();
                    String watchdogId = parcel.readString();
                    this.bindWatchDog(callback, watchdogId);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unbindWatchDog:
                    parcel.enforceInterface(DESCRIPTOR);
                    watchdogId = parcel.readString();
                    this.unbindWatchDog(watchdogId);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, parcel, reply, flags);
            }
        }

        private static class WatchDogServiceProxy implements IWatchDogService {
            private IBinder remote;

            WatchDogServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void bindWatchDog(IBinder callback, String watchdogId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeStrongBinder(callback);
                    parcel.writeString(watchdogId);
                    this.remote.transact(TRANSACTION_bindWatchDog, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void unbindWatchDog(String watchdogId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(watchdogId);
                    this.remote.transact(TRANSACTION_unbindWatchDog, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
