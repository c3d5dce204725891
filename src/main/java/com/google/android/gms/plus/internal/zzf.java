/*
 * Reads and writes PlusCommonExtras in the safe-parcel layout, with the two strings under field
 * ids 1 and 2 and the version code under 1000.
 */
package com.google.android.gms.plus.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class zzf
  implements Parcelable.Creator
{
  static void zza(PlusCommonExtras extras, Parcel parcel, int flags)
  {
    // The start position returned here is handed to zzJ once every field is written, so the three
    // fields sit between those two calls.
    int start = com.google.android.gms.common.internal.safeparcel.zzc.zzaV(parcel);
    com.google.android.gms.common.internal.safeparcel.zzc.zza(parcel, 1, extras.zzNv(), false);
    com.google.android.gms.common.internal.safeparcel.zzc.zza(parcel, 2, extras.zzNw(), false);
    com.google.android.gms.common.internal.safeparcel.zzc.zzc(parcel, 1000, extras.getVersionCode());
    com.google.android.gms.common.internal.safeparcel.zzc.zzJ(parcel, start);
  }

  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return zziw(parcel);
  }

  @Override
  public Object[] newArray(int size)
  {
    return zzmp(size);
  }

  public PlusCommonExtras zziw(Parcel parcel)
  {
    String second = null;
    int versionCode = 0;
    int end = com.google.android.gms.common.internal.safeparcel.zzb.zzaU(parcel);
    String first = null;
    // Fields may arrive in any order, because each header's id picks the slot. Missing fields keep
    // their defaults of null and 0.
    while (parcel.dataPosition() < end)
    {
      int header = com.google.android.gms.common.internal.safeparcel.zzb.zzaT(parcel);
      switch (com.google.android.gms.common.internal.safeparcel.zzb.zzcW(header))
      {
      default:
        // Unknown field ids are skipped rather than rejected.
        com.google.android.gms.common.internal.safeparcel.zzb.zzb(parcel, header);
        break;
      case 1000:
        versionCode = com.google.android.gms.common.internal.safeparcel.zzb.zzg(parcel, header);
        break;
      case 1:
        first = com.google.android.gms.common.internal.safeparcel.zzb.zzq(parcel, header);
        break;
      case 2:
        second = com.google.android.gms.common.internal.safeparcel.zzb.zzq(parcel, header);
      }
    }
    // Reading past the recorded end throws instead of returning a partly read object.
    if (parcel.dataPosition() != end)
      throw new com.google.android.gms.common.internal.safeparcel.zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
    return new PlusCommonExtras(versionCode, first, second);
  }

  public PlusCommonExtras[] zzmp(int size)
  {
    return new PlusCommonExtras[size];
  }
}
