/*
 * Client for the remote Plus service. It binds through the action and interface name returned by
 * zzeu and zzev, sends the options bundle built in zzql, and wraps calls on the zzd interface. On
 * connection it caches the signed-in Person from the "loaded_person" bytes; zzNu reads that cache
 * and zzNs clears it. People queries pass a zzb callback that turns the returned DataHolder into a
 * zza result for the caller's holder, and the status request passes a zzc callback. When a remote
 * call throws RemoteException, the callback is fed status code 8 locally, so the caller still gets
 * a result.
 */
package com.google.android.gms.plus.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.zzl;
import com.google.android.gms.common.internal.zzs;
import com.google.android.gms.internal.zzawk;
import com.google.android.gms.internal.zzzv;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public class zze extends zzl
{
  private Person zzbzS;
  /**
   * Options supplied by the caller; zzql reads its extras bundle, visible actions and auth package
   * from here.
   */
  private final com.google.android.gms.plus.internal.zzh zzbzT;

  public zze(Context context, Looper looper, com.google.android.gms.common.internal.zzg settings, com.google.android.gms.plus.internal.zzh options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener)
  {
    super(context, looper, 2, settings, callbacks, listener);
    this.zzbzT = options;
  }

  // True unless the set is missing, empty or holds only the +1 placeholder scope.
  public static boolean zze(Set<Scope> scopes)
  {
    if (scopes == null)
      return false;
    if (scopes.isEmpty())
      return false;
    return !((scopes.size() == 1) && (scopes.contains(new Scope("plus_one_placeholder_scope"))));
  }

  public String getAccountName()
  {
    zzwV();
    try
    {
      return ((com.google.android.gms.plus.internal.zzd)zzwW()).getAccountName();
    }
    catch (RemoteException e)
    {
      // A RemoteException is rethrown unchecked, so callers get an IllegalStateException instead
      // of a checked exception.
      throw new IllegalStateException(e);
    }
  }

  public void zzNs()
  {
    zzwV();
    try
    {
      // The cache is cleared before the remote call, so it stays empty even if that call throws.
      this.zzbzS = null;
      ((com.google.android.gms.plus.internal.zzd)zzwW()).zzNs();
      return;
    }
    catch (RemoteException e)
    {
      throw new IllegalStateException(e);
    }
  }

  protected com.google.android.gms.plus.internal.zzd zzeP(IBinder binder)
  {
    return com.google.android.gms.plus.internal.zzd.zza.zzeO(binder);
  }

  public Person zzNu()
  {
    zzwV();
    return this.zzbzS;
  }

  @Override
  protected void zza(int statusCode, IBinder binder, Bundle bundle, int startId)
  {
    // Only a successful result (statusCode 0) that carries the key updates the cache; the
    // superclass still receives every result afterwards.
    if ((statusCode == 0) && (bundle != null) && (bundle.containsKey("loaded_person")))
      this.zzbzS = zzawk.zzF(bundle.getByteArray("loaded_person"));
    super.zza(statusCode, binder, bundle, startId);
  }

  @Override
  protected String zzeu()
  {
    return "com.google.android.gms.plus.service.START";
  }

  @Override
  protected String zzev()
  {
    return "com.google.android.gms.plus.internal.IPlusService";
  }

  @Override
  protected IInterface zzh(IBinder binder)
  {
    return zzeP(binder);
  }

  @Override
  public boolean zzqD()
  {
    // Applies zze(Set) to the scopes zzxp().zzc returns for Plus.API. For example, a set holding
    // only the placeholder scope gives false.
    return zze(zzxp().zzc(Plus.API));
  }

  @Override
  protected Bundle zzql()
  {
    // zzNE builds a fresh Bundle holding the extras, so the two keys below are added to that new
    // bundle rather than to shared state.
    Bundle bundle = this.zzbzT.zzNE();
    bundle.putStringArray("request_visible_actions", this.zzbzT.zzNy());
    bundle.putString("auth_package", this.zzbzT.zzNA());
    return bundle;
  }

  public zzs zzu(zzzv.zzb<People.LoadPeopleResult> resultHolder, String query)
  {
    return zza(resultHolder, 0, query);
  }

  public void zzd(zzzv.zzb<People.LoadPeopleResult> resultHolder, String[] personIds)
  {
    zza(resultHolder, Arrays.asList(personIds));
  }

  public void zzv(zzzv.zzb<People.LoadPeopleResult> resultHolder)
  {
    zzwV();
    zze.zzb callback = new zze.zzb(resultHolder);
    // Unlike the query overload, no query string is sent and the value the remote zza returns is
    // dropped.
    try
    {
      ((com.google.android.gms.plus.internal.zzd)zzwW()).zza(callback, 2, 1, -1, null);
      return;
    }
    catch (RemoteException e)
    {
      // Feeds the callback a DataHolder built with status code 8. Because that status is not a
      // success, zzb closes the holder and completes the result holder with a null PersonBuffer.
      callback.zza(DataHolder.zzcD(8), null);
    }
  }

  public void zza(zzzv.zzb<People.LoadPeopleResult> resultHolder, Collection<String> personIds)
  {
    zzwV();
    zze.zzb callback = new zze.zzb(resultHolder);
    try
    {
      ((com.google.android.gms.plus.internal.zzd)zzwW()).zza(callback, new ArrayList(personIds));
      return;
    }
    catch (RemoteException e)
    {
      callback.zza(DataHolder.zzcD(8), null);
    }
  }

  public zzs zza(zzzv.zzb<People.LoadPeopleResult> resultHolder, int orderBy, String query)
  {
    zzwV();
    zze.zzb callback = new zze.zzb(resultHolder);
    try
    {
      zzs result = ((com.google.android.gms.plus.internal.zzd)zzwW()).zza(callback, 1, orderBy, -1, query);
      return result;
    }
    catch (RemoteException e)
    {
      callback.zza(DataHolder.zzcD(8), null);
    }
    // Reached only after a RemoteException; the caller gets null while the result holder receives
    // the code-8 failure.
    return null;
  }

  public void zzw(zzzv.zzb<Status> resultHolder)
  {
    zzwV();
    // Clears the cached Person first, through the same zzNs call that also notifies the service.
    zzNs();
    zze.zzc callback = new zze.zzc(resultHolder);
    try
    {
      ((com.google.android.gms.plus.internal.zzd)zzwW()).zzb(callback);
      return;
    }
    catch (RemoteException e)
    {
      // Status code 8 with no bundle yields a Status without a pending intent.
      callback.zzk(8, null);
    }
  }

  static final class zzb extends com.google.android.gms.plus.internal.zza
  {
    private final zzzv.zzb<People.LoadPeopleResult> zzbkn;

    public zzb(zzzv.zzb<People.LoadPeopleResult> resultHolder)
    {
      this.zzbkn = resultHolder;
    }

    @Override
    public void zza(DataHolder holder, String nextPageToken)
    {
      // The pending intent is taken from the holder's metadata bundle when one exists.
      PendingIntent intent = holder.zzwy() != null ? (PendingIntent)holder.zzwy().getParcelable("pendingIntent") : null;
      Status status = new Status(holder.getStatusCode(), null, intent);
      // On failure the holder is closed and dropped, so the result carries a null PersonBuffer and
      // release has nothing to free.
      if ((!status.isSuccess()) && (holder != null) && (!holder.isClosed()))
        holder.close();
      if (!status.isSuccess())
        holder = null;
      this.zzbkn.setResult(new zze.zza(status, holder, nextPageToken));
    }
  }

  static final class zza
    implements People.LoadPeopleResult
  {
    private final Status zzahq;
    private final String zzbzU;
    private final PersonBuffer zzbzV;

    public zza(Status status, DataHolder holder, String nextPageToken)
    {
      this.zzahq = status;
      this.zzbzU = nextPageToken;
      // A null holder, as after a failure, gives a null buffer, and release then does nothing.
      this.zzbzV = holder != null ? new PersonBuffer(holder) : null;
    }

    @Override
    public String getNextPageToken()
    {
      return this.zzbzU;
    }

    @Override
    public PersonBuffer getPersonBuffer()
    {
      return this.zzbzV;
    }

    @Override
    public Status getStatus()
    {
      return this.zzahq;
    }

    @Override
    public void release()
    {
      if (this.zzbzV != null)
        this.zzbzV.release();
    }
  }

  static final class zzc extends com.google.android.gms.plus.internal.zza
  {
    private final zzzv.zzb<Status> zzbkn;

    public zzc(zzzv.zzb<Status> resultHolder)
    {
      this.zzbkn = resultHolder;
    }

    @Override
    public void zzk(int statusCode, Bundle bundle)
    {
      PendingIntent intent = bundle != null ? (PendingIntent)bundle.getParcelable("pendingIntent") : null;
      Status status = new Status(statusCode, null, intent);
      this.zzbkn.setResult(status);
    }
  }
}
