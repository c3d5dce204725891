/*
 * Loads one interstitial ad per show call, trying providers in order until one loads or none are
 * left. The subclass maps country ISO codes, or "*" as a fallback, to provider lists. show resets
 * providerIndex and wraps the caller's Callback so that provider errors advance the index and call
 * showForCountry again, while load and dismissal pass straight through.
 */
package com.dradatro.android.ads.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class InterstitialAdManager
{
	protected final Map<String, List<InterstitialAdProvider>> providersByCountry;

	public interface Callback
	{
		public void onAdDismissed();
		
		public void onAdLoaded(InterstitialAdProvider sucessfullAdProvider);

		public void onError(int errorCode, String errorMsg, Exception e);
	}

	public InterstitialAdManager(Context context)
	{		
		providersByCountry = createProviders();
	}

	public synchronized final void show(final Activity activity, final Callback callback)
	{		
		providerIndex = 0;
		showForCountry(activity, new Callback() {
			
			@Override
			public final void onAdLoaded(InterstitialAdProvider sucessfullAdProvider)
			{
				callback.onAdLoaded(sucessfullAdProvider);
			}
			
			@Override
			public final void onError(int errorCode, String errorMsg, Exception e)
			{
				// -200: no more providers left to try
				if (errorCode == -200) {
					// none of the providers for the given country could load an ad
					callback.onError(-101, errorMsg, e);
				}
				else {
					// Any code other than -200 moves to the next provider. For example, if P0 and
					// P1 both fail, the index goes 0, 1, 2; tryProviders then finds nothing and
					// reports -200, which reaches the caller as -101.
					providerIndex++;
					// Re-reads the country and retries with this same wrapper, so later errors are
					// handled the same way.
					showForCountry(activity, this);
				}
			}
			
			@Override
			public final void onAdDismissed() {
				callback.onAdDismissed();
			}
		});
	}
	
	int providerIndex = 0;
	
	final void showForCountry(Activity activity, Callback callback) {
		TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		
		String country = tManager.getNetworkCountryIso();
		Log.d("InterstitialAdManager", "User country: " + country);
		// With no matching country and no "*" entry, nothing is loaded and the callback reports an
		// error.
		if (providersByCountry.containsKey(country))
		{
			tryProviders(providersByCountry.get(country), activity, callback);
		}
		else if (providersByCountry.containsKey("*"))
		{
			tryProviders(providersByCountry.get("*"), activity, callback);
		}
		else
		{
			callback.onError(-200, "no providers for country", new Exception("no providers for country"));
		}
	}

	private void tryProviders(List<? extends InterstitialAdProvider> providers, Activity activity, final Callback callback)
	{
		// The level check ignores the provider, so on API 8 or later the provider at providerIndex
		// is always the one loaded, and below API 8 the loop ends with -200.
		for (int i = providerIndex; i < providers.size(); i++)
		{
			InterstitialAdProvider provider = providers.get(i);
			// interstitials need API level 8
			if (8 <= Build.VERSION.SDK_INT)
			{
				providerIndex = i;
				provider.loadAd(activity, callback);
				
				return;
			}
		}
		
		callback.onError(-200, "no more providers", new Exception("no more providers"));
	}

	protected abstract Map<String, List<InterstitialAdProvider>> createProviders();
}
