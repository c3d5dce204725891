/*
 * Builds interstitial ad providers from a list of ad unit beans and installs them in the base
 * manager's country map. The constructor assigns the beans, then clears the inherited map and
 * refills it from createProviders. Every bean becomes one DFP provider.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.ads.manager.InterstitialAdManager;
import com.dradatro.android.ads.provider.interstitial.InterstitialAdProvider;
import com.dradatro.android.ads.provider.interstitial.dfp.DfpInterstitialAdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DradatroInterstitialAdManager extends InterstitialAdManager {
	
	/**
	 * The only public constructor sets placement to "*", so beans created outside this class all
	 * share that placement.
	 */
	public static class DradatroInterstitialAdProviderBean {
		
		private final String adUnitId;
		
		private final String placement;
		
		private DradatroInterstitialAdProviderBean(String adUnitId, String placement) {
			this.adUnitId = adUnitId;
			this.placement = placement;
		}
		
		public DradatroInterstitialAdProviderBean(String adUnitId) {
			this(adUnitId, "*");
		}
	}
	
	private final DradatroInterstitialAdProviderBean[] providerBeans;
	
	public DradatroInterstitialAdManager(final Context context, final DradatroInterstitialAdProviderBean... providerBeans) {
		super(context);
		this.providerBeans = providerBeans;
		// Clearing first drops any entries already present in the map before the providers built
		// from the beans are added.
		super.providersByCountry.clear();
		super.providersByCountry.putAll(this.createProviders());
	}

	@Override
	protected final Map<String, List<InterstitialAdProvider>> createProviders() {
		final Map<String, List<InterstitialAdProvider>> providers = new HashMap<String, List<InterstitialAdProvider>>();
		// Also covers any call made before the constructor assigns providerBeans, when the field
		// is still null.
		if(this.providerBeans == null || this.providerBeans.length == 0) {
			return providers;
		}
		
		List<InterstitialAdProvider> providerList;
		// With beans from the public constructor, the first bean creates the list under "*" and
		// later beans append to it; two beans give one "*" entry holding two providers.
		for(DradatroInterstitialAdProviderBean providerBean : this.providerBeans) {
			if(providers.containsKey(providerBean.placement)) {
				providerList = providers.get(providerBean.placement);
			} else {
				providerList = new ArrayList<InterstitialAdProvider>();
				providers.put("*", providerList);
			}
			
			providerList.add(new DfpInterstitialAdProvider(providerBean.adUnitId));
		}
		return providers;
	}

}
