/*
 * Defines the Binder interface for a remote creator of +1 buttons, along with both ends of its
 * transport. zzeN turns an IBinder into a zzc, using the local object when the binder lives in the
 * same process and the zza_2 proxy otherwise. The proxy marshals each call into a Parcel under
 * transaction code 1 or 2. On the stub side, onTransact unmarshals the same fields in the same
 * order and dispatches to the abstract zza overloads. The two overloads differ only in whether the
 * last argument travels as an int or a String.
 */
package com.google.android.gms.plus.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface zzc extends IInterface
{
  public abstract com.google.android.gms.dynamic.zzd zza(com.google.android.gms.dynamic.zzd wrappedContext, int size, int type, String value, int option)
    throws RemoteException;

  public abstract com.google.android.gms.dynamic.zzd zza(com.google.android.gms.dynamic.zzd wrappedContext, int size, int type, String value, String option)
    throws RemoteException;

  public static abstract class zza extends Binder
    implements zzc
  {
    public static zzc zzeN(IBinder binder)
    {
      if (binder == null)
        return null;
      // The descriptor must match the string used by writeInterfaceToken and enforceInterface
      // below, or a same-process binder is not recognised and its calls go through the proxy.
      IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
      if ((localInterface != null) && (localInterface instanceof zzc))
        return (zzc)localInterface;
      return new zza_2(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code) {
      default:
        return super.onTransact(code, data, reply, flags);
      // interface descriptor query
      case 1598968902:
        reply.writeString("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
        return true;
      case 1:
        // Rejects a parcel whose interface token differs; the reads that follow must mirror the
        // proxy's write order of binder, int, int, String, int.
        data.enforceInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
        com.google.android.gms.dynamic.zzd result = zza(com.google.android.gms.dynamic.zzd.zza.zzcd(data.readStrongBinder()), data.readInt(), data.readInt(), data.readString(), data.readInt());
        reply.writeNoException();
        // A null result is sent as a null binder, so the caller's zzcd receives null instead of
        // failing on asBinder.
        IBinder resultBinder = null;
        if (result != null)
          resultBinder = result.asBinder();
        reply.writeStrongBinder(resultBinder);
        return true;
      // Code 2 leaves the switch and runs the code after it, which reads the last argument as a
      // String.
      case 2:
      }
      data.enforceInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
      com.google.android.gms.dynamic.zzd result = zza(com.google.android.gms.dynamic.zzd.zza.zzcd(data.readStrongBinder()), data.readInt(), data.readInt(), data.readString(), data.readString());
      reply.writeNoException();
      IBinder resultBinder = null;
      if (result != null)
        resultBinder = result.asBinder();
      reply.writeStrongBinder(resultBinder);
      return true;
    }

    private static class zza_2
      implements zzc
    {
      private IBinder zzrp;

      zza_2(IBinder remote)
      {
        this.zzrp = remote;
      }

      @Override
      public IBinder asBinder()
      {
        return this.zzrp;
      }

      @Override
      public com.google.android.gms.dynamic.zzd zza(com.google.android.gms.dynamic.zzd wrappedContext, int size, int type, String value, int option)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
          IBinder contextBinder = null;
          if (wrappedContext != null)
            contextBinder = wrappedContext.asBinder();
          data.writeStrongBinder(contextBinder);
          data.writeInt(size);
          data.writeInt(type);
          data.writeString(value);
          data.writeInt(option);
          // Flags 0 makes this a blocking two-way call; readException then rethrows any exception
          // the remote side wrote in place of writeNoException.
          this.zzrp.transact(1, data, reply, 0);
          reply.readException();
          com.google.android.gms.dynamic.zzd result = com.google.android.gms.dynamic.zzd.zza.zzcd(reply.readStrongBinder());
          return result;
        }
        finally
        {
          // Both parcels are recycled on success and on failure, including when transact or
          // readException throws.
          reply.recycle();
          data.recycle();
        }
      }

      @Override
      public com.google.android.gms.dynamic.zzd zza(com.google.android.gms.dynamic.zzd wrappedContext, int size, int type, String value, String option)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
          IBinder contextBinder = null;
          if (wrappedContext != null)
            contextBinder = wrappedContext.asBinder();
          data.writeStrongBinder(contextBinder);
          data.writeInt(size);
          data.writeInt(type);
          data.writeString(value);
          data.writeString(option);
          this.zzrp.transact(2, data, reply, 0);
          reply.readException();
          com.google.android.gms.dynamic.zzd result = com.google.android.gms.dynamic.zzd.zza.zzcd(reply.readStrongBinder());
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
