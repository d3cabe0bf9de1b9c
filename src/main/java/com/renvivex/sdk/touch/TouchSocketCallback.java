/*
 * Binder interface through which the touch service pushes events into this process. The service
 * holds a proxy and calls onTouchEvent, and the Stub here unpacks the parcel and runs the local
 * implementation. asInterface chooses between the local object and a remote Proxy. Proxy's write
 * order must stay in step with onTransact's read order, since the parcel carries no field names.
 */
package com.renvivex.sdk.touch;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TouchSocketCallback extends IInterface {
   void onTouchEvent(String ip, int x, int y) throws RemoteException;
   /**
    * Subclass this to receive events; the constructor registers this object under the descriptor
    * so a same-process lookup returns it directly.
    */
   public static abstract class Stub extends Binder implements com.renvivex.sdk.touch.TouchSocketCallback {
      private static final String DESCRIPTOR = "com.renvivex.sdk.touch.ITouchSocketCallback";
      static final int TRANSACTION_onTouchEvent = 1;

      public Stub() {
         this.attachInterface(this, "com.renvivex.sdk.touch.ITouchSocketCallback");
      }

      /**
       * A null binder gives null; a binder from this process that answers the descriptor is
       * returned as is, and any other is wrapped in a Proxy.
       */
      public static com.renvivex.sdk.touch.TouchSocketCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.renvivex.sdk.touch.ITouchSocketCallback");
            return (com.renvivex.sdk.touch.TouchSocketCallback)(iin != null && iin instanceof com.renvivex.sdk.touch.TouchSocketCallback ? (com.renvivex.sdk.touch.TouchSocketCallback)iin : new com.renvivex.sdk.touch.TouchSocketCallback.Stub.Proxy(obj));
         }
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean result;
         switch(code) {
            case 1:
               data.enforceInterface("com.renvivex.sdk.touch.ITouchSocketCallback");
               String token = data.readString();
               // Java evaluates arguments left to right, so the first readInt becomes x and the
               // second y, matching the Proxy's writeInt order.
               this.onTouchEvent(token, data.readInt(), data.readInt());
               reply.writeNoException();
               result = true;
               break;
            // Answers a descriptor query by writing the descriptor string back.
            case 1598968902:
               reply.writeString("com.renvivex.sdk.touch.ITouchSocketCallback");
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

      private static class Proxy implements com.renvivex.sdk.touch.TouchSocketCallback {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         @Override
      public void onTouchEvent(String ip, int x, int y) throws RemoteException {
         Parcel _data = Parcel.obtain();
         Parcel _reply = Parcel.obtain();

         try {
            _data.writeInterfaceToken("com.renvivex.sdk.touch.ITouchSocketCallback");
            _data.writeString(ip);
            _data.writeInt(x);
            _data.writeInt(y);
            // Code 1 selects the onTouchEvent branch of onTransact; flags 0 makes the call wait
            // for the reply, so readException can rethrow a remote failure.
            this.mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
         } finally {
            _reply.recycle();
            _data.recycle();
         }

      }

         @Override
         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.renvivex.sdk.touch.ITouchSocketCallback";
         }
      }
   }
}
