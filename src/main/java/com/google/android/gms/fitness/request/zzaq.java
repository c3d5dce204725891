/*
 * Converts zzap requests to and from a Parcel as numbered fields: 1 holds the callback binder, 2
 * the string list from zzCn, and 1000 the version code. zza writes these fields between a zzaV
 * call and a closing zzJ call. zzeJ reads field headers until the recorded end and rebuilds a
 * zzap. The Parcelable.Creator methods delegate to zzeJ and zzhs.
 */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class zzaq
implements Parcelable.Creator
{
    static void zza(zzap request, Parcel parcel, int flags)
    {
        int headerPosition = com.google.android.gms.common.internal.safeparcel.zzc.zzaV(parcel);
        com.google.android.gms.common.internal.safeparcel.zzc.zza(parcel, 1, request.getCallbackBinder(), false);
        com.google.android.gms.common.internal.safeparcel.zzc.zzb(parcel, 2, request.zzCn(), false);
        com.google.android.gms.common.internal.safeparcel.zzc.zzc(parcel, 1000, request.getVersionCode());
        // This call must come after every field write, since it takes the position that zzaV
        // returned before them.
        com.google.android.gms.common.internal.safeparcel.zzc.zzJ(parcel, headerPosition);
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return zzeJ(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return zzhs(size);
    }

    public zzap zzeJ(Parcel parcel)
    {
        int end = zzb.zzaU(parcel);
        // A field missing from the parcel keeps its default here, so the zzap may be built with a
        // null binder or list and version 0.
        int versionCode = 0;
        ArrayList<String> list = null;
        IBinder binder = null;
        do
        {
            if(parcel.dataPosition() >= end)
                break;
            int header = zzb.zzaT(parcel);
            switch(zzb.zzcW(header))
            {
            case 1:
                binder = zzb.zzr(parcel, header);
                break;

            case 2:
                list = zzb.zzE(parcel, header);
                break;

            // Field 1000 holds the version code
            case 1000:
                versionCode = zzb.zzg(parcel, header);
                break;

            default:
                zzb.zzb(parcel, header);
                break;
            }
        } while(true);
        // Reading must stop exactly at end; if the position differs, this throws with the overread
        // message instead of returning a zzap.
        if(parcel.dataPosition() != end)
            throw new com.google.android.gms.common.internal.safeparcel.zzb.zza((new StringBuilder(37)).append("Overread allowed size end=").append(end).toString(), parcel);
        else
            return new zzap(versionCode, binder, list);
    }

    public zzap[] zzhs(int size)
    {
        return new zzap[size];
    }
}
