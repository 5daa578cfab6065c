/*
 * Binder interface whose Stub turns transaction FIRST_CALL_TRANSACTION into a call of
 * bringForeground, checking the interface token first.
 */
package com.galroro.nocardvpn.lite;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBringForegroundTrick extends IInterface {
   void bringForeground() throws RemoteException;

   abstract class Stub extends Binder implements IBringForegroundTrick {
      public Stub() {
         this.attachInterface(this, "com.galroro.nocardvpn.lite.IBringForegroundTrick");
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // INTERFACE_TRANSACTION asks for the descriptor, which is written back so callers can
         // confirm the interface.
         if (code != IBinder.INTERFACE_TRANSACTION) {
            switch (code) {
               case IBinder.FIRST_CALL_TRANSACTION:
                  // The caller must have written the same descriptor token into data; otherwise
                  // enforceInterface throws and bringForeground is not run.
                  data.enforceInterface("com.galroro.nocardvpn.lite.IBringForegroundTrick");
                  this.bringForeground();
                  reply.writeNoException();
                  return true;
               default:
                  // Any other code falls through to Binder's default handling.
                  return super.onTransact(code, data, reply, flags);
            }
         } else {
            reply.writeString("com.galroro.nocardvpn.lite.IBringForegroundTrick");
            return true;
         }
      }
   }
}
