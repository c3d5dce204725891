/*
 * Declares the app's named settings as public fields, each a PreferenceObservable built from its
 * value class, a name string and a default. Creating an AppPreferences constructs all of them at
 * once. Callers such as AutoShareSettings reach an instance through SettingsProvider.getSettings()
 * and change a value with set. The observable receives the name string, not the field name, and
 * the two often differ in case or form. Most fields can be reassigned; only two are final.
 */
package com.dradatro.android.common.preferences;

import com.dradatro.android.common.util.binding.PreferenceObservable;

/**
 * Has no constructor or methods of its own; every field is initialized inline, in declaration
 * order, when an instance is created.
 */
public class AppPreferences
{
  /**
   * The app-rating fields start from 0L timestamps and a version of 0, with rating enabled by
   * default.
   */
  public PreferenceObservable<Long>                appRatingTimestamp                         = new PreferenceObservable<Long>(Long.class, "AppRatingTimestamp",
      0L);
  public PreferenceObservable<Boolean>             appRatingEnabled                           = new PreferenceObservable<Boolean>(Boolean.class, "AppRatingEnabled",
      true);
  public PreferenceObservable<Long>                appRatingLastDisplayTime                   = new PreferenceObservable<Long>(Long.class, "AppRatingLastDisplayTime",
      0L);
  public PreferenceObservable<Integer>             appRatingRatedVersion                      = new PreferenceObservable<Integer>(Integer.class, "AppRatingRatedVersion",
      0);
  /**
   * Defaults to -1 rather than the 0 used by lastInstalledVersion and appRatingRatedVersion, so a
   * never-stored value cannot equal a real, positive version code.
   */
  public PreferenceObservable<Integer>             versionCode                                = new PreferenceObservable<Integer>(Integer.class, "VersionCode", -1);
  public PreferenceObservable<Boolean>             isUpgrade                                  = new PreferenceObservable<Boolean>(Boolean.class, "IsUpgrade", false);
  public PreferenceObservable<Boolean>             loginTracked                               = new PreferenceObservable<Boolean>(Boolean.class, "LoginTracked", false);
  /**
   * False by default, so Facebook auto-share stays off until something such as
   * AutoShareSettings.enableAutoShareFacebook sets it to true.
   */
  public PreferenceObservable<Boolean>             autoShareFacebook                          = new PreferenceObservable<Boolean>(Boolean.class, "AutoShareFacebook",
      false);
  public PreferenceObservable<Boolean>             autoShareTwitter                           = new PreferenceObservable<Boolean>(Boolean.class, "AutoShareTwitter", false);
  /**
   * The three playlist fields default to -1L and empty strings; a stored id of -1 reads the same
   * as one never stored.
   */
  public PreferenceObservable<Long>                playlistId                                 = new PreferenceObservable<Long>(Long.class, "PlaylistId", -1L);
  public PreferenceObservable<String>              playlistName                               = new PreferenceObservable<String>(String.class, "PlaylistName", "");
  public PreferenceObservable<String>              playlistArtworkUri                         = new PreferenceObservable<String>(String.class, "PlaylistArtworkUri", "");
  /**
   * The name string starts in lower case while many neighbours start in upper case; because names
   * are given exactly as written, any code matching them must use the same case.
   */
  public PreferenceObservable<Boolean>             useDradatroMusic                          = new PreferenceObservable<Boolean>(Boolean.class, "useDradatroMusic", false);
  public PreferenceObservable<Boolean>             isFirstViewAfterLogin                      = new PreferenceObservable<Boolean>(Boolean.class, "IsFirstViewAfterLogin",
      false);
  public PreferenceObservable<Boolean>             hasSeenWelcomeTour                         = new PreferenceObservable<Boolean>(Boolean.class, "HasSeenWelcomeTour", false);
  public PreferenceObservable<Boolean>             forceFbLogin                               = new PreferenceObservable<Boolean>(Boolean.class, "ForceFbLogin", false);
  /**
   * Like versionCode, this uses -1 as its default rather than 0.
   */
  public PreferenceObservable<Integer>             lastSeenWhatsNewVersion                    = new PreferenceObservable<Integer>(Integer.class, "LastSeenWhatsNewVersion",
      -1);
  public PreferenceObservable<Boolean>             isAppInForeground                          = new PreferenceObservable<Boolean>(Boolean.class, "isAppInForeground", false);
  /**
   * final stops this field from being pointed at another observable, but its value can still be
   * changed through the observable.
   */
  public final PreferenceObservable<Boolean>       alwaysOpenSharingView                      = new PreferenceObservable<Boolean>(Boolean.class, "alwaysOpenSharingView",
      true);
  /**
   * The second final field; both final fields default to true.
   */
  public final PreferenceObservable<Boolean>       showFriendsPermissionRequest               = new PreferenceObservable<Boolean>(Boolean.class, "showFriendsPermissionRequest", true);
  public PreferenceObservable<Boolean>             termsAndConditionsPageDisplayed            = new PreferenceObservable<Boolean>(Boolean.class, "TermsAndConditionsPageDisplayed", false);
  /**
   * appStartCount and firstAppStart both start at zero.
   */
  public PreferenceObservable<Integer>             appStartCount                              = new PreferenceObservable<Integer>(Integer.class, "appStartCount", 0);
  public PreferenceObservable<Long>                firstAppStart                              = new PreferenceObservable<Long>(Long.class, "firstAppStart", 0L);
  public PreferenceObservable<Boolean>             voiceFeedbackInitialDownload               = new PreferenceObservable<Boolean>(Boolean.class, "VoiceFeedbackInitialDownload", false);
  public PreferenceObservable<Boolean>             voiceFeedbackUpdateAvailable               = new PreferenceObservable<Boolean>(Boolean.class, "VoiceFeedbackUpdateAvailable", false);
  public PreferenceObservable<Integer>             lastInstalledVersion                       = new PreferenceObservable<Integer>(Integer.class, "LastInstalledVersion", 0);
  public PreferenceObservable<Boolean>             initialOnlineHistorySync                   = new PreferenceObservable<Boolean>(Boolean.class, "InitialOnlineHistorySync", false);
  public PreferenceObservable<Boolean>             showGoldUserDialog                         = new PreferenceObservable<Boolean>(Boolean.class, "showGoldUserDialog", true);
  public PreferenceObservable<String>              promoCode                                  = new PreferenceObservable<String>(String.class, "promoCode", "");
  /**
   * Both URL settings default to an empty string.
   */
  public PreferenceObservable<String>              webserviceUrl                              = new PreferenceObservable<String>(String.class,  "webserviceUrl", "");
  public PreferenceObservable<String>              hubsUrl                                    = new PreferenceObservable<String>(String.class,  "hubsUrl", "");
  public PreferenceObservable<Integer>             feelGoodVersionCode                        = new PreferenceObservable<Integer>(Integer.class, "feelGoodVersionCode",
          0);
  /**
   * 0l is the same long zero as 0L.
   */
  public PreferenceObservable<Long>                keyPremiumDiscountSeenOn                   = new PreferenceObservable<Long>(Long.class, "keyPremiumDiscountSeenOn", 0l);
  public PreferenceObservable<Boolean>             isSmartLockForPasswordsEnabled             = new PreferenceObservable<Boolean>(Boolean.class, "isSmartLockForPasswordsEnabled",
          true);
  /**
   * The name string is in constant style and differs from the field name, so renaming the field
   * leaves the name passed to the observable unchanged.
   */
  public PreferenceObservable<Boolean>             pwLastUserSwitchFirstTimeReported          = new PreferenceObservable<Boolean>(Boolean.class, "KEY_PW_LAST_USER_SWITCH_FIRST_TIME_REPORTED", false);
  /**
   * Start, login and purchase flow state; the flags default to "not yet".
   */
  public PreferenceObservable<Integer>             appSessionCount                            = new PreferenceObservable<Integer>(Integer.class, "appSessionCount", 0);
  /**
   * A counter separate from appSessionCount with its own name string; both start at 0.
   */
  public PreferenceObservable<Integer>             sessionCount                               = new PreferenceObservable<Integer>(Integer.class, "sessionCount", 0);
  public PreferenceObservable<Boolean>             startupFlag                                = new PreferenceObservable<Boolean>(Boolean.class, "startupFlag", false);
  public PreferenceObservable<Boolean>             attributionOverwritten                     = new PreferenceObservable<Boolean>(Boolean.class, "attributionOverwritten", false);
  public PreferenceObservable<Boolean>             basicRegistrationCompleted                 = new PreferenceObservable<Boolean>(Boolean.class, "basicRegistrationCompleted", false);
  public PreferenceObservable<Boolean>             loginFlowCompleted                         = new PreferenceObservable<Boolean>(Boolean.class, "loginFlowCompleted", false);
  public PreferenceObservable<Boolean>             ssoInProgress                              = new PreferenceObservable<Boolean>(Boolean.class, "ssoInProgress", false);
  public PreferenceObservable<Boolean>             reloginRequired                            = new PreferenceObservable<Boolean>(Boolean.class, "reloginRequired", false);
  public PreferenceObservable<Boolean>             conflictingUserTracked                     = new PreferenceObservable<Boolean>(Boolean.class, "conflictingUserTracked", false);
  /**
   * Count paired with the conflictingUserTracked flag above; both start at zero or false.
   */
  public PreferenceObservable<Integer>             conflictingUserCount                       = new PreferenceObservable<Integer>(Integer.class, "conflictingUserCount", 0);
  /**
   * JPEG quality (0-100) of the photos stored with a session.
   */
  public PreferenceObservable<Integer>             photoQuality                               = new PreferenceObservable<Integer>(Integer.class, "photoQuality", 80);
  /**
   * Defaults to false, in line with the "not yet" defaults of the flow flags above.
   */
  public PreferenceObservable<Boolean>             purchaseVerificationPending                = new PreferenceObservable<Boolean>(Boolean.class, "purchaseVerificationPending", false);
}
