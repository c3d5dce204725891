/*
 * Supplies empty implementations of every callback declared by zzb.zza, so a subclass overrides
 * only the reply it expects. In zze, zzb overrides the people-list callback and zzc overrides zzk
 * for status-only replies. Any other callback that reaches such a subclass is ignored.
 */
package com.google.android.gms.plus.internal;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.internal.zzacr;
import com.google.android.gms.internal.zzawk;

public abstract class zza extends zzb.zza {
  @Override
  public void zzk(int statusCode, Bundle bundle) {
  }

  @Override
  public void zza(int statusCode, Bundle bundle, Bundle result)
    throws RemoteException
  {
  }

  @Override
  public void zza(int statusCode, Bundle bundle, ParcelFileDescriptor descriptor)
    throws RemoteException
  {
  }

  /**
   * Declared final, so no subclass can handle this reply and it is always dropped.
   */
  @Override
  public final void zza(int statusCode, Bundle bundle, zzacr data)
  {
  }

  @Override
  public void zza(int statusCode, zzawk person)
  {
  }

  @Override
  public void zza(DataHolder holder, String nextPageToken)
  {
  }

  @Override
  public void zza(DataHolder holder, String first, String second)
  {
  }

  @Override
  public void zzbz(Status status)
  {
  }

  @Override
  public void zzgs(String value)
    throws RemoteException
  {
  }

  @Override
  public void zzgt(String value)
  {
  }
}
