/* Stand-in for the pay-me in-app billing library (com.github.jberkel.pay.me), which no registry serves.
 * No store is reachable from this host: nothing is ever owned and every purchase fails. */
package com.github.jberkel.pay.me.model;

import java.util.HashMap;
import java.util.Map;

/** What the store answered to an inventory query: products listed and purchases owned. */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }
}
