/*
 * Holds the Plus client options in final fields: account, scopes, visible activities, required
 * features, package and app names, and PlusCommonExtras. zze reads it to build the connection
 * bundle, with zzNE supplying the extras bundle and zzNy and zzNA adding the visible actions and
 * auth package. Parcel writing is delegated to zzi, which also serves as CREATOR.
 */
package com.google.android.gms.plus.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzaa;

import java.util.Arrays;

public class zzh extends com.google.android.gms.common.internal.safeparcel.zza
{
  public static final Parcelable.Creator<zzh> CREATOR = new zzi();
  private final int mVersionCode;
  private final String zzaht;
  private final String[] zzbzZ;
  private final String[] zzbAa;
  private final String[] zzbAb;
  private final String zzbAc;
  private final String zzbAd;
  private final String zzauv;
  private final String zzbAe;
  private final PlusCommonExtras zzbAf;

  /**
   * Sets every field from its arguments, including the version code and packageNameForUrl.
   */
  zzh(int versionCode, String accountName, String[] requestedScopes, String[] visibleActivities, String[] requiredFeatures, String packageNameForAuth, String callingPackageName, String applicationName, String packageNameForUrl, PlusCommonExtras extras)
  {
    this.mVersionCode = versionCode;
    this.zzaht = accountName;
    this.zzbzZ = requestedScopes;
    this.zzbAa = visibleActivities;
    this.zzbAb = requiredFeatures;
    this.zzbAc = packageNameForAuth;
    this.zzbAd = callingPackageName;
    this.zzauv = applicationName;
    this.zzbAe = packageNameForUrl;
    this.zzbAf = extras;
  }

  /**
   * Fixes the version code at 1 and leaves packageNameForUrl null.
   */
  public zzh(String accountName, String[] requestedScopes, String[] visibleActivities, String[] requiredFeatures, String packageNameForAuth, String callingPackageName, String applicationName, PlusCommonExtras extras)
  {
    this.mVersionCode = 1;
    this.zzaht = accountName;
    this.zzbzZ = requestedScopes;
    this.zzbAa = visibleActivities;
    this.zzbAb = requiredFeatures;
    this.zzbAc = packageNameForAuth;
    this.zzbAd = callingPackageName;
    this.zzauv = applicationName;
    this.zzbAe = null;
    this.zzbAf = extras;
  }

  @Override
  public boolean equals(Object other)
  {
    if (!(other instanceof zzh))
      return false;
    zzh options = (zzh)other;
    // Arrays are compared by content, so two options with equal but distinct scope arrays are
    // equal. hashCode hashes the same arrays by content to stay consistent with this.
    return (this.mVersionCode == options.mVersionCode) && (zzaa.equal(this.zzaht, options.zzaht)) && (Arrays.equals(this.zzbzZ, options.zzbzZ)) && (Arrays.equals(this.zzbAa, options.zzbAa)) && (Arrays.equals(this.zzbAb, options.zzbAb)) && (zzaa.equal(this.zzbAc, options.zzbAc)) && (zzaa.equal(this.zzbAd, options.zzbAd)) && (zzaa.equal(this.zzauv, options.zzauv)) && (zzaa.equal(this.zzbAe, options.zzbAe)) && (zzaa.equal(this.zzbAf, options.zzbAf));
  }

  public String getAccountName()
  {
    return this.zzaht;
  }

  public String zztS()
  {
    return this.zzauv;
  }

  public String zzNB()
  {
    return this.zzbAd;
  }

  public PlusCommonExtras zzND()
  {
    return this.zzbAf;
  }

  public String zzNA()
  {
    return this.zzbAc;
  }

  public String zzNC()
  {
    return this.zzbAe;
  }

  /**
   * Arrays are returned as held, not copied, so callers share them with this object.
   */
  public String[] zzNx()
  {
    return this.zzbzZ;
  }

  public String[] zzNz()
  {
    return this.zzbAb;
  }

  public String[] zzNy()
  {
    return this.zzbAa;
  }

  public int getVersionCode()
  {
    return this.mVersionCode;
  }

  @Override
  public int hashCode()
  {
    return zzaa.hashCode(new Object[] { Integer.valueOf(this.mVersionCode), this.zzaht, Integer.valueOf(Arrays.hashCode(this.zzbzZ)), Integer.valueOf(Arrays.hashCode(this.zzbAa)), Integer.valueOf(Arrays.hashCode(this.zzbAb)), this.zzbAc, this.zzbAd, this.zzauv, this.zzbAe, this.zzbAf });
  }

  @Override
  public String toString()
  {
    // packageNameForUrl is left out of this text.
    return zzaa.zzv(this).zzg("versionCode", Integer.valueOf(this.mVersionCode)).zzg("accountName", this.zzaht).zzg("requestedScopes", this.zzbzZ).zzg("visibleActivities", this.zzbAa).zzg("requiredFeatures", this.zzbAb).zzg("packageNameForAuth", this.zzbAc).zzg("callingPackageName", this.zzbAd).zzg("applicationName", this.zzauv).zzg("extra", this.zzbAf.toString()).toString();
  }

  public Bundle zzNE()
  {
    Bundle bundle = new Bundle();
    // Setting the class loader lets PlusCommonExtras values written into the bundle be unparcelled
    // again.
    bundle.setClassLoader(PlusCommonExtras.class.getClassLoader());
    // The extras write their own entries; zze.zzql then adds two more keys to this returned
    // bundle.
    this.zzbAf.zzO(bundle);
    return bundle;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    zzi.zza(this, parcel, flags);
  }
}
