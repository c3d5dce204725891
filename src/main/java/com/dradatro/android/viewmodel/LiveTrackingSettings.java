/*
 * Groups the live tracking, cheering, sharing and playlist settings as observables, each bound to
 * a string key with a default of true or -1, plus two plain observables that have neither key nor
 * default.
 */
package com.dradatro.android.viewmodel;

import com.dradatro.android.common.util.binding.SettingObservable;

import minezo.binding.Observable;

public class LiveTrackingSettings
{
  public static final String KEY_CHEERING_ENABLED = "CheeringEnabled";
  public static final String KEY_LIVE_TRACKING_ASK_EVERY_SESSION = "LiveTrackingAskEverySession";
  public static final String KEY_LIVE_TRACKING_ENABLED = "LiveTrackingEnabled";
  public static final String KEY_LIVE_TRACKING_SHARE_ON_SOCIALNETWORKS = "LivTrackingShareOnSocialNetworks";
  /**
   * The literals in these initializers repeat the KEY_ constants exactly, including the
   * LivTracking spelling, so anything that names a setting by its constant reaches the same key.
   */
  public SettingObservable<Boolean> allowCheering = new SettingObservable(Boolean.class, "CheeringEnabled", Boolean.valueOf(true));
  public SettingObservable<Boolean> allowShareOnSocialNetworks = new SettingObservable(Boolean.class, "LivTrackingShareOnSocialNetworks", Boolean.valueOf(true));
  public SettingObservable<Boolean> liveTrackingAskEverySession = new SettingObservable(Boolean.class, "LiveTrackingAskEverySession", Boolean.valueOf(true));
  /** The music playlist to play during a session; -1 for none. */
  public SettingObservable<Long> playlistId = new SettingObservable(Long.class, "PlaylistId", Long.valueOf(-1L));
  public SettingObservable<Boolean> liveTrackingEnabled = new SettingObservable(Boolean.class, "LiveTrackingEnabled", Boolean.valueOf(true));
  /**
   * Unlike the fields above, these two have no key and no default, so their value comes only from
   * whoever sets them.
   */
  public Observable<Integer> mMaxNumberOfLocations = new Observable(Integer.class);
  public Observable<Integer> mUpdateInterval = new Observable(Integer.class);
}
