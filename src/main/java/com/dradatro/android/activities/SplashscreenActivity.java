/*
 * Runs the startup screen. On creation it flags a launch through one of three custom URI schemes,
 * starts an app-settings request and a login with stored credentials, forwards to the navigator
 * when a session is already running, and picks the splash image and delay from the cache. Server
 * settings come back through a callback and reach applyAppSettings via onAppSettingsReceived,
 * which copies them into the shared view-model settings. On each resume it either starts a
 * one-time database migration (stored version 2) or posts a delayed message to the splash handler,
 * and then carries old promo feature flags over from legacy preferences.
 */
package com.dradatro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import at.dradatro.server.comm.resources.data.settings.AppSettings;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.base.DradatroFragmentActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.cache.CacheEntry;
import com.dradatro.android.common.util.CacheManager;
import com.dradatro.android.common.util.FileUtils;
import com.dradatro.android.common.util.binding.SettingObservable;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.contentProvider.DatabaseMigrator;
import com.dradatro.android.tracking.NotificationTracker;
import com.dradatro.android.data.PromoFeature;
import com.dradatro.android.request.RequestBuilder;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.network.HttpRequestSender;
import com.dradatro.android.viewmodel.DradatroAppSettings;
import com.dradatro.android.viewmodel.DradatroViewModel;

import java.util.HashMap;
import java.util.Map;

public class SplashscreenActivity
  extends DradatroFragmentActivity
{
  /**
   * Key of the persisted integer flag read and written by importPromoFeatures; its default 0 means
   * the legacy promo import has not run yet.
   */
  private static final String KEY_PROMO_IMPROT = "PromoImport";
  /**
   * These two suffixes build the legacy preference keys "features.<key>.enabled" and
   * "features.<key>.validTo".
   */
  private static final String KEY_PROMO_FEATURE_ENABLED = "enabled";
  private static final String KEY_PROMO_FEATURE_VALID_TO = "validTo";
  /**
   * Delay in milliseconds for the message posted in onResume; onCreate sets it to 3000 when a
   * cached splash image is shown and 850 otherwise, before onResume runs.
   */
  private int splashDelay;
  /**
   * Keeps the database migration from starting a second time when onResume is called again on the
   * same instance.
   */
  boolean importStarted = false;
  /**
   * Receives the empty message that onResume posts after splashDelay when no migration is needed.
   */
  final Handler splashHandler = new SplashHandler(this);
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
  Uri uri = getIntent().getData();
  
  // getScheme() can return null for a URI without a scheme, so it is checked before equals is
  // called on it.
  if (uri != null && uri.getScheme() != null)
  {
	  String scheme = uri.getScheme();
	  if (scheme.equals("mfp-dradatro-com.dradatro.android") || scheme.equals("mfp-dradatro-com.dradatro.android.lite") || scheme.equals("mfp-dradatro-com.dradatro.android.pro"))
	  {
		  DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings().startedFromMyFitnessPal.set(true);
	  }
  }
    
    // Both requests start before the session check, so they are sent even when the activity
    // forwards straight to the navigator.
    requestAppSettings();
    loginWithStoredCredentials();
    
    // finish() only marks the activity to close, so the rest of onCreate still runs after the
    // navigator has been started.
    if (DradatroViewModel.getInstance().getCurrentSessionViewModel().isSessionRunning()) {
      Intent intent = new Intent(getApplicationContext(), NavigatorActivity.class);
      startActivity(intent);
      finish();
    }
    
    setContentView(R.layout.splashscreen);
    importStarted = false;
    
    // The cached image is used only when its file still exists; otherwise the layout's own image
    // stays and the shorter 850 ms delay applies.
    CacheEntry splashEntry = CacheManager.getInstance(this).get("SPLASH_SCREEN");
    if ((splashEntry != null) && (FileUtils.exists(splashEntry.getPath())))
    {
      ImageView splashView = (ImageView)findViewById(R.id.splash);
      Drawable splashDrawable = Drawable.createFromPath(splashEntry.getPath());
      splashView.setImageDrawable(splashDrawable);
      splashDelay = 3000;
    }
    else
    {
      splashDelay = 850;
    }
    
    // Notification opens are tracked only in tracking mode -1, and if both flags are set only the
    // idle one is tracked.
    if (ApplicationStatus.getInstance().getConfiguration().getTrackingMode() == -1)
    {
      Intent intent = getIntent();
      if (intent != null)
      {
        Bundle notificationBundle = intent.getBundleExtra("com.dradatro.android.common.notification.Bundle");
        if (notificationBundle != null)
        {
          if (notificationBundle.getBoolean("Notification.Idle"))
          {
            ((NotificationTracker)ApplicationStatus.getInstance().getConfiguration().getTracker()).track("Notification.Idle");
          }
          else if (notificationBundle.getBoolean("Notification.Weekly"))
          {
            ((NotificationTracker)ApplicationStatus.getInstance().getConfiguration().getTracker()).track("Notification.Weekly");
          }
        }
      }
    }
  }
  
  @Override
  public void onNewIntent(Intent intent)
  {
    // The new intent is not stored with setIntent, so getIntent() keeps returning the intent the
    // activity was first started with.
    super.onNewIntent(intent);
  }
  
  private void loginWithStoredCredentials() {
      User user = DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings();
      // No login request is sent when the user is not logged in or uses neither of the two login
      // types.
      if(user.isUserLoggedIn()) {
          if (user.isDradatroLogin()) {
        	  // Assumes email and password are non-null for a Dradatro login. toString() would
        	  // throw on null.
        	  HttpRequestSender.login(RequestBuilder.forDradatroLogin(user.email.get().toString(), user.password.get().toString()));
          } else if (user.isFacebookLogin()) {
        	  HttpRequestSender.loginFacebook(RequestBuilder.forFacebookLogin(user.fbAccessToken.get()));
          }
      }
  }
  
  private void requestAppSettings() {
    final HashMap<String, String> params = RequestBuilder.forAppSettings();
    // The request runs asynchronously; the callback holds this activity and hands the result to
    // onAppSettingsReceived.
    HttpRequestSender.fetchAppSettings(params, new AppSettingsCallback(this));
  }
  
  // gives the other classes of this package access to applyAppSettings
  static void onAppSettingsReceived(SplashscreenActivity activity, AppSettings settings) {
    activity.applyAppSettings(settings);
  }
  
  private void applyAppSettings(AppSettings settings) 
  {    
	  // Most values are written unconditionally, so the server response is expected to carry them;
	  // getLiveTracking() must be non-null or this throws.
	  DradatroAppSettings viewModelSettings = DradatroViewModel.getInstance().getSettingsViewModel().getAppSettings();
	  viewModelSettings.adRequestInterval.set(settings.getAdRequestInterval());

	  viewModelSettings.elevationServiceRefreshRate.set(settings.getElevationServiceRefreshRate());
	  viewModelSettings.goodGpsAccuracy.set(settings.getGoodGpsAccuracy());
	  viewModelSettings.gpsLostTimeout.set(settings.getGpsLostTimeout());
	  viewModelSettings.maxAverageFilterDistanceFactor.set(settings.getMaxAverageFilterDistanceFactor());
	  viewModelSettings.maxGeoImageSize.set(settings.getMaxGeoImageSize());
	  viewModelSettings.gpsMaxPositionAge.set(settings.getMaxGpsPositionAge());
	  viewModelSettings.liveTrackingMaxLocations.set(settings.getLiveTracking().getMaxNumberOfLocations());
	  viewModelSettings.maxValidGpsAccuracy.set(settings.getMaxValidGpsAccuracy());
	  viewModelSettings.speedFilterForInvalidAcceleration.set(settings.getSpeedFilterForInvalidAcceleration());
	  viewModelSettings.liveTrackingUpdateIntervall.set(settings.getLiveTracking().getUpdateInterval());
	  viewModelSettings.useDradatroElevationService.set(settings.isUseDradatroElevationService());	  
	  viewModelSettings.allowAppRating.set(settings.getShowRateDialog());
	  viewModelSettings.hrmDongleNoiseThreshold.set(settings.getHrmDongleNoiseThreshold());
	  
	  viewModelSettings.gradientFlatZoneBorderHigh.set(settings.getFlatGradientZoneBorderHigh());
	  viewModelSettings.gradientFlatZoneBorderLow.set(settings.getFlatGradientZoneBorderLow());
	  
	  viewModelSettings.elevationServiceCanyonThreshold.set(settings.getElevationServiceCanyonThreshold());
	  viewModelSettings.weatherTimeOut.set(settings.getWeatherCacheTimeout());
	  
	  // Auto-pause values and the two optional fields at the end only overwrite the current
	  // settings when the server sends them, so missing entries keep their previous values.
	  if(settings.getAutoPause() != null)
	  {	  
		  if(settings.getAutoPause().getMinGpsAccuracyEnter() != null)
		  {
			  viewModelSettings.autoPauseAccuracyEnter.set(settings.getAutoPause().getMinGpsAccuracyEnter());
		  }
		       
		  if(settings.getAutoPause().getMinGpsAccuracyExit() != null)
		  {
			  viewModelSettings.autoPauseAccuracyExit.set(settings.getAutoPause().getMinGpsAccuracyExit());
		  }
		  
		  if(settings.getAutoPause().getAllowed() != null)
		  {
			  viewModelSettings.autoPauseAllowed.set(settings.getAutoPause().getAllowed());
		  }
	  }
	  
	  viewModelSettings.goodGpsModuleQuality.set(settings.getGoodGpsModuleQuality());
	  
	  if(settings.getUpsellingAdFrequencySessionCompleted() != null)
	  {
		  viewModelSettings.upsellingAdFrequencySessionCompleted.set(settings.getUpsellingAdFrequencySessionCompleted());
	  }
	  
	  if(settings.getEnableCrossPromoScreen() != null)
	  {
		  viewModelSettings.enableCrossPromoScreen.set(settings.getEnableCrossPromoScreen());
	  }
  }
  
  @Override
  protected void onResume() {
	  super.onResume();
	  SharedPreferences databasePrefs = getSharedPreferences("Database", Context.MODE_PRIVATE);
	  // A missing entry yields -1, so only a stored version of exactly 2 triggers the migration;
	  // every other value takes the delayed splash path instead.
	  int dbVersion = databasePrefs.getInt("dbVersion", -1);
	  if (dbVersion == 2) {
	      if (!importStarted) {
	          importStarted = true;
	          // On this path no delayed message is posted here; the callback receives the
	          // preferences so the migration result can be recorded.
	          DatabaseMigrator.migrate(this, new PromoImportCallback(this, databasePrefs));
	      }
	  } else {
	      splashHandler.sendMessageDelayed(new Message(), splashDelay);
	  }
	  // Runs on every resume, whichever branch was taken above.
	  importPromoFeatures();
	  DradatroViewModel.getInstance().getRemoteControlViewModel().setInSplashScreen(true);
  }

  private void importPromoFeatures() {
	  SettingObservable<Integer> persistentSetting = new SettingObservable<Integer>(Integer.class, KEY_PROMO_IMPROT, 0);
	  DradatroConfiguration initialConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getConfiguration();
	  if (persistentSetting.get() == 0) {
		  // if promos were not imported from old preferences
		  Map<String, PromoFeature> promoFeatures = initialConfiguration.getPromoFeatures();
		  // For a new app usage there is nothing legacy to import, yet the flag is still set to 1
		  // below, so the check never runs again.
		  if (!initialConfiguration.isNewAppUsage()) {
			  SharedPreferences dradatroPrefs = getSharedPreferences("dradatro", Context.MODE_PRIVATE);
			  Map<String, Long> featureMap = new HashMap<String, Long>();
			  for (String key : PromoFeature.KEY_LIST) {
				  PromoFeature featureData = promoFeatures.get(key);
				  // A legacy value is taken only when the current feature is absent, or disabled
				  // with validTo at or before now, and the old preferences mark it enabled; e.g.
				  // absent feature, old enabled true, old validTo 5000 puts (key, 5000).
				  if ((featureData == null || (!featureData.isEnabled() && featureData.getValidTo() <= System.currentTimeMillis())) /* not existent yet or not valid anymore */
						  && dradatroPrefs.getBoolean("features." + key + "." + KEY_PROMO_FEATURE_ENABLED, false) /* old prefs say that it was enabled */) {
					  // 1 is the default when no validTo is stored, and such entries are skipped;
					  // a stored Long.MAX_VALUE is passed on as -1.
					  long validTo = dradatroPrefs.getLong("features." + key + "." + KEY_PROMO_FEATURE_VALID_TO, 1);
					  if (validTo != 1) {
						  validTo = validTo == Long.MAX_VALUE ? -1 : validTo; // Long.MAX_VALUE is stored as -1 (never expiring)
						  featureMap.put(key, validTo);
					  }
				  }
			  }
			  // Called even when featureMap is empty.
			  initialConfiguration.updatePromoFeatures(featureMap, -1L, null, null);
		  }
	  }
	  // Set outside both conditions, so after the first call the import is skipped on every later
	  // resume.
	  persistentSetting.set(1);
  }
}
