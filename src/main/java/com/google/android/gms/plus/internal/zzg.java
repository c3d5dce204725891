/*
 * Loads the remote +1 button creator by class name through one shared instance and asks it for a
 * button view.
 */
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.IBinder;
import android.view.View;

import com.google.android.gms.plus.PlusOneDummyView;

public final class zzg extends com.google.android.gms.dynamic.zzg
{
  private static final zzg zzbzY = new zzg();

  private zzg()
  {
    super("com.google.android.gms.plus.plusone.PlusOneButtonCreatorImpl");
  }

  // Falls back to a placeholder view when the remote creator cannot build the button.
  public static View zza(Context context, int size, int type, String value, int option)
  {
    try
    {
      // A null value throws here so it lands in the same catch, which returns the placeholder view
      // at the requested size.
      if (value == null)
        throw new NullPointerException();
      // The context is wrapped with zzA before it crosses to the creator, and the returned object
      // is unwrapped with zzE into a View.
      return (View)com.google.android.gms.dynamic.zze.zzE(((zzc)zzbzY.zzaT(context)).zza(com.google.android.gms.dynamic.zze.zzA(context), size, type, value, option));
    }
    catch (Exception e)
    {
      return new PlusOneDummyView(context, size);
    }
  }

  @Override
  protected Object zzc(IBinder binder)
  {
    return zzeQ(binder);
  }

  protected zzc zzeQ(IBinder binder)
  {
    return zzc.zza.zzeN(binder);
  }
}
