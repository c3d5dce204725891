/*
 * Builds the banner ad providers for an AdManager from a list of bean descriptions, each turned
 * into a DfpBannerAdProvider with the bean's ad unit id and size. The constructor stores the
 * beans, then replaces the inherited providersByCountry map with the result of createProviders.
 */
package com.dradatro.android.util;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.dradatro.android.ads.manager.AdManager;
import com.dradatro.android.ads.provider.banner.AdProvider;
import com.dradatro.android.ads.provider.banner.dfp.DfpBannerAdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DradatroAdManager extends AdManager {
   /**
    * Bean list in constructor order; may be null or empty, which yields no providers.
    */
   private final DradatroAdManager.DradatroAdProviderBean[] providerBeans;

   public DradatroAdManager(ViewGroup container, Context context, DradatroAdManager.DradatroAdProviderBean... providerBeans) {
      super(container, context);
      this.providerBeans = providerBeans;
      // createProviders reads providerBeans, which is only set after the super constructor
      // returns, so the map is rebuilt here once the beans are in place.
      this.providersByCountry.clear();
      this.providersByCountry.putAll(this.createProviders());
   }

   @Override
   protected final Map<String, List<AdProvider>> createProviders() {
      Map<String, List<AdProvider>> providers = new HashMap<>();
      // This guard returns an empty map when no beans exist or the field is still unset.
      if(this.providerBeans != null && this.providerBeans.length != 0) {
         for(DradatroAdManager.DradatroAdProviderBean bean : this.providerBeans) {
            List<AdProvider> list;
            if(providers.containsKey(bean.key)) {
               list = providers.get(bean.key);
            } else {
               list = new ArrayList<>();
               providers.put("*", list);
            }

            DfpBannerAdProvider provider = new DfpBannerAdProvider(bean.adUnitId);
            provider.setAdSizes(bean.adSize);
            list.add(provider);
         }
      }

      return providers;
   }

   /**
    * Ad unit id, ad size and grouping key for one banner provider; the public constructor fixes
    * size to SMART_BANNER and key to "*".
    */
   public static class DradatroAdProviderBean {
      private final String adUnitId;
      private final AdSize adSize;
      private final String key;

      private DradatroAdProviderBean(String adUnitId, AdSize adSize, String key) {
         this.adUnitId = adUnitId;
         this.adSize = adSize;
         this.key = key;
      }

      public DradatroAdProviderBean(String adUnitId) {
         this(adUnitId, AdSize.SMART_BANNER, "*");
      }
   }
}
