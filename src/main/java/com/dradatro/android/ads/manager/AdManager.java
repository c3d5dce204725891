/*
 * Picks banner ad providers by network country and shows one in the given container, moving on
 * when one fails. The subclass maps country ISO codes, or "*" as a fallback, to ordered provider
 * lists. loadAds selects the list, and tryProviders displays the first suitable provider from
 * providerIndex onward. onAdFailed advances that index and calls loadAds again. When no list
 * matches, a house ad is shown instead.
 */
package com.dradatro.android.ads.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;

import com.dradatro.android.ads.provider.banner.AdProvider;
import com.dradatro.android.ads.provider.banner.AdProviderListener;
import com.dradatro.android.ads.provider.banner.house.HouseAdProvider;

import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public abstract class AdManager implements AdProviderListener
{

	private final ViewGroup container;

	protected final Context context;

	protected final Map<String, List<AdProvider>> providersByCountry;

	public AdManager(ViewGroup container, Context context)
	{
		super();
		this.container = container;
		// Only the application context is kept, so the manager holds no reference to the caller's
		// activity.
		this.context = context.getApplicationContext();
		providersByCountry = createProviders();
	}

	public synchronized final void loadAds()
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = manager.getNetworkCountryIso();
		Log.d("AdManager", "User country: " + country);
		if (providersByCountry.containsKey(country))
		{
			tryProviders(providersByCountry.get(country));
		}
		else if (providersByCountry.containsKey("*"))
		{
			tryProviders(providersByCountry.get("*"));
		}
		else
		{	
			//no paid ads for given country, show house ad
			AdProvider houseProvider = new HouseAdProvider("");
			houseProvider.setListener(this);
			houseProvider.display(container);
		}
	}

	/**
	 * Shared across calls and never reset, so each reload continues after the provider that last
	 * failed.
	 */
	private int providerIndex = 0;

	private void tryProviders(List<? extends AdProvider> providers)
	{
		for (int i = providerIndex; i < providers.size(); i++)
		{
			AdProvider provider = providers.get(i);
			// A provider is used only if its getAdType value is at most the device's API level.
			// For example, on API 10 with types 9 and 14, the first is shown; after it fails, the
			// second is skipped and nothing is displayed.
			if (provider.getAdType() <= Build.VERSION.SDK_INT)
			{
				providerIndex = i;
				provider.setListener(this);
				provider.display(container);
				break;
			}
		}
	}

	protected abstract Map<String, List<AdProvider>> createProviders();
	
	/**
	 * Resume, pause and destroy reach only the providers in the "*" list.
	 */
	public synchronized final void resumeAds()
	{
		if (providersByCountry.containsKey("*"))
		{
			for (AdProvider provider : providersByCountry.get("*"))
			{
				if (provider.getAdType() <= Build.VERSION.SDK_INT)
				{
					provider.resume();
				}
			}
		}
	}
	
	public synchronized final void pauseAds()
	{
		if (providersByCountry.containsKey("*"))
		{
			for (AdProvider provider : providersByCountry.get("*"))
			{
				if (provider.getAdType() <= Build.VERSION.SDK_INT)
				{
					provider.pause();
				}
			}
		}
	}
	
	public synchronized final void destroyAds()
	{
		if (providersByCountry.containsKey("*"))
		{
			for (AdProvider provider : providersByCountry.get("*"))
			{
				if (provider.getAdType() <= Build.VERSION.SDK_INT)
				{
					provider.destroy();
				}
			}
		}
	}

	@Override
	public synchronized final void onAdLoaded()
	{
	}

	@Override
	public synchronized final void onAdFailed()
	{
		providerIndex++;
		// The reload is queued on the container's message queue rather than run inside the failure
		// callback.
		container.post(new Runnable()
		{
			@Override
			public void run()
			{
				loadAds();
			}
		});
	}

}
