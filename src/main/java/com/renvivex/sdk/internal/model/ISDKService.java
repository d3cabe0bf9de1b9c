/*
 * Binder contract for a remote SDK service. getToken returns a token string that the other calls
 * take as a parameter; sendMessage returns a reply string, postMessage returns nothing and passes
 * a LibMcuCallback, and registerCallback or unregisterCallback manage callbacks under a unionId.
 * Stub is the service side: onTransact reads arguments from the incoming Parcel in a fixed order,
 * calls the implementation and writes the result into the reply. The private proxy is the client
 * side, writing the same arguments in the same order and reading the reply back. Both sides depend
 * on the shared descriptor, matching transaction codes and identical argument order.
 */
package com.renvivex.sdk.internal.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISDKService extends IInterface {

    /**
     * Registers a callback under unionId and token; the proxy sends a null binder when callback is
     * null, and the stub side turns that null binder back into a null callback.
     */
    public abstract void registerCallback(String unionId, String token, LibMcuCallback callback) throws RemoteException;

    /**
     * 调用远程接口
     *
     * @param token      调用者token
     * @param requestStr sdk请求, json格式
     * @return json格式的结果
     * @throws RemoteException 远程调用异常
     */
    public abstract String sendMessage(String token, String requestStr) throws RemoteException;

    /**
     * 异步接口调用
     *
     * @param token    调用者token
     * @param message  调用消息
     * @param callback 调用回调
     * @throws RemoteException 远程调用异常
     */
    public abstract void postMessage(String token, String message, LibMcuCallback callback) throws RemoteException;

    /**
     * 取消注册回调函数
     *
     * @param unionId  与token关联的unionId
     * @param token    调用者token
     * @param callback 取消注册的回调函数引用
     * @throws RemoteException 远程调用异常
     */
    public abstract void unregisterCallback(String unionId, String token, LibMcuCallback callback) throws RemoteException;

    /**
     * 获取token
     *
     * @param unionId    与返回token关联的unionId
     * @param watchdogId 与SDK关联的watchdogId
     * @return token字符串
     * @throws RemoteException 远程调用异常
     */
    public abstract String getToken(String unionId, String watchdogId) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the five ISDKService methods, and onTransact
     * dispatches each incoming transaction to one of them.
     */
    public static abstract class Stub extends Binder implements ISDKService {
        /**
         * Interface token that the proxy writes first in every request parcel and that the stub
         * checks with enforceInterface; both ends must use the same string or the call is
         * rejected.
         */
        private static final String DESCRIPTOR = "com.renvivex.sdk.internal.model.ISDKService";
        /**
         * Transaction codes naming each method on the wire; proxy and stub must agree on every
         * value, so renumbering one side alone routes calls to the wrong method.
         */
        static final int TRANSACTION_getToken = 1;
        static final int TRANSACTION_postMessage = 2;
        static final int TRANSACTION_sendMessage = 3;
        static final int TRANSACTION_registerCallback = 4;
        static final int TRANSACTION_unregisterCallback = 5;

        public Stub() {
            // Attaches this object as the local implementation for DESCRIPTOR, so asInterface in
            // the same process finds it through queryLocalInterface and skips the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder is in this process and
         * implements ISDKService, and otherwise a new proxy that marshals each call over IPC.
         */
        public static ISDKService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return iInterface != null && iInterface instanceof ISDKService
                    ? (ISDKService) iInterface
                    : new ISDKServiceProxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // Each case checks the descriptor, reads arguments in exactly the order the proxy
            // writes them, and writes no-exception before any result, because the proxy calls
            // readException before reading a result.
            switch (code) {
                case TRANSACTION_getToken:
                    parcel.enforceInterface(DESCRIPTOR);
                    String unionId = parcel.readString();
                    String watchdogId = parcel.readString();
                    String token = this.getToken(unionId, watchdogId);
                    reply.writeNoException();
                    reply.writeString(token);
                    return true;
                case TRANSACTION_postMessage:
                    parcel.enforceInterface(DESCRIPTOR);
                    token = parcel.readString();
                    String message = parcel.readString();
                    // A null binder read here becomes a null callback through
                    // LibMcuCallback.Stub.asInterface.
                    LibMcuCallback callback = LibMcuCallback.Stub.asInterface(parcel.readStrongBinder());
                    this.postMessage(token, message, callback);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    parcel.enforceInterface(DESCRIPTOR);
                    token = parcel.readString();
                    message = parcel.readString();
                    String result = this.sendMessage(token, message);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_registerCallback:
                    parcel.enforceInterface(DESCRIPTOR);
                    unionId = parcel.readString();
                    token = parcel.readString();
                    callback = LibMcuCallback.Stub.asInterface(parcel.readStrongBinder());
                    this.registerCallback(unionId, token, callback);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    parcel.enforceInterface(DESCRIPTOR);
                    unionId = parcel.readString();
                    token = parcel.readString();
                    callback = LibMcuCallback.Stub.asInterface(parcel.readStrongBinder());
                    this.unregisterCallback(unionId, token, callback);
                    reply.writeNoException();
                    return true;
                // Answers descriptor queries with DESCRIPTOR; any code not matched above falls
                // through to Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, parcel, reply, flags);
        }

        private static class ISDKServiceProxy implements ISDKService {
            /**
             * Binder that every proxied call is transacted on; asBinder returns it.
             */
            private IBinder remote;

            ISDKServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Writes the descriptor, unionId and watchdogId, transacts with flags 0 so the call
             * blocks, rethrows any exception recorded in the reply, then reads the token string.
             */
            public String getToken(String unionId, String watchdogId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(unionId);
                    parcel.writeString(watchdogId);
                    this.remote.transact(TRANSACTION_getToken, parcel, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return result;
            }

            /**
             * Flags 0 means the IPC is not one-way: this waits for the remote postMessage to
             * return, but reads no result, so any answer can only come back through callback.
             */
            public void postMessage(String token, String message, LibMcuCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(token);
                    parcel.writeString(message);
                    // A null callback is sent as a null binder.
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_postMessage, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Blocks until the remote sendMessage returns; the result is the string the stub wrote
             * after writeNoException.
             */
            public String sendMessage(String token, String requestStr) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String result;
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(token);
                    parcel.writeString(requestStr);
                    this.remote.transact(TRANSACTION_sendMessage, parcel, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
                return result;
            }

            public void registerCallback(String unionId, String token, LibMcuCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(unionId);
                    parcel.writeString(token);
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerCallback, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            /**
             * Same argument layout as registerCallback: descriptor, unionId, token, then the
             * callback binder or null.
             */
            public void unregisterCallback(String unionId, String token, LibMcuCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeString(unionId);
                    parcel.writeString(token);
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(TRANSACTION_unregisterCallback, parcel, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
