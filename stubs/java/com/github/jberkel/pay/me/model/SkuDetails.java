/* Stand-in for the pay-me in-app billing library (com.github.jberkel.pay.me), which no registry serves.
 * No store is reachable from this host: nothing is ever owned and every purchase fails. */
package com.github.jberkel.pay.me.model;

/** A product's price as the store lists it. The stand-in store lists none. */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final long priceAmountMicros;

    public SkuDetails(String sku, String price, String priceCurrencyCode, long priceAmountMicros) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
