/*
 * Binder interface for the touch service, with a Stub for the side that implements it and a Proxy
 * for callers such as TouchSocketManagerImpl. registerCallback sends an ip together with a
 * TouchSocketCallback binder so the service can call back across processes. unregisterCallback
 * sends only the ip. Transaction codes 1 and 2 and the order of parcel fields tie Proxy to
 * onTransact, so both sides must change together.
 */
package com.renvivex.sdk.touch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TouchSocketService extends IInterface {
   void registerCallback(String ip, TouchSocketCallback callback) throws RemoteException;

   void unregisterCallback(String ip) throws RemoteException;

   public static abstract class Stub extends Binder implements TouchSocketService {
      private static final String DESCRIPTOR = "com.renvivex.sdk.touch.ITouchSocketService";
      /**
       * These values match the literal case labels in onTransact and the codes Proxy passes to
       * transact.
       */
      static final int TRANSACTION_registerCallback = 1;
      static final int TRANSACTION_unregisterCallback = 2;

      public Stub() {
         this.attachInterface(this, "com.renvivex.sdk.touch.ITouchSocketService");
      }

      public static TouchSocketService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.renvivex.sdk.touch.ITouchSocketService");
            // Same rule as the callback's asInterface: the local object if this process owns it,
            // otherwise a Proxy over the binder.
            return (TouchSocketService)(iin != null && iin instanceof TouchSocketService ? (TouchSocketService)iin : new Stub.Proxy(obj));
         }
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean result;
         String token;
         switch(code) {
            case 1:
               data.enforceInterface("com.renvivex.sdk.touch.ITouchSocketService");
               token = data.readString();
               // The binder read here is turned back into a callback. For a remote caller that
               // callback is a TouchSocketCallback Proxy, so later onTouchEvent calls travel back
               // over Binder. A null binder yields a null callback.
               TouchSocketCallback callback = TouchSocketCallback.Stub.asInterface(data.readStrongBinder());
               this.registerCallback(token, callback);
               reply.writeNoException();
               result = true;
               break;
            case 2:
               data.enforceInterface("com.renvivex.sdk.touch.ITouchSocketService");
               // Only the ip identifies which registration to drop.
               token = data.readString();
               this.unregisterCallback(token);
               reply.writeNoException();
               result = true;
               break;
            // Descriptor query: reply with the descriptor string.
            case 1598968902:
               reply.writeString("com.renvivex.sdk.touch.ITouchSocketService");
               result = true;
               break;
            default:
               result = super.onTransact(code, data, reply, flags);
         }

         return result;
      }

      public IBinder asBinder() {
         return this;
      }

      private static class Proxy implements TouchSocketService {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         @Override
      public void registerCallback(String ip, TouchSocketCallback callback) throws RemoteException {
         Parcel _data = Parcel.obtain();
         Parcel _reply = Parcel.obtain();

         try {
            _data.writeInterfaceToken("com.renvivex.sdk.touch.ITouchSocketService");
            _data.writeString(ip);
            IBinder _arg1 = null;
            // A null callback is sent as a null binder rather than failing here; the Stub side
            // then passes null to registerCallback.
            if (callback != null) {
               _arg1 = callback.asBinder();
            }

            _data.writeStrongBinder(_arg1);
            // Code 1 reaches the registerCallback branch; readException rethrows an exception
            // written by the service.
            this.mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
         } finally {
            _reply.recycle();
            _data.recycle();
         }

      }

         @Override
      public void unregisterCallback(String ip) throws RemoteException {
         Parcel _data = Parcel.obtain();
         Parcel _reply = Parcel.obtain();

         try {
            _data.writeInterfaceToken("com.renvivex.sdk.touch.ITouchSocketService");
            _data.writeString(ip);
            // Code 2 reaches the unregisterCallback branch.
            this.mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
         } finally {
            _reply.recycle();
            _data.recycle();
         }

      }

         public String getInterfaceDescriptor() {
            return "com.renvivex.sdk.touch.ITouchSocketService";
         }
      }
   }
}
