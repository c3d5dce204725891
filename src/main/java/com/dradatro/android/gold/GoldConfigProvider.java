/*
 * Contract for anything that supplies a BillingHelper as configuration.
 */
package com.dradatro.android.gold;

import com.dradatro.android.billing.BillingHelper;

public interface GoldConfigProvider {
    BillingHelper getConfig();
}
