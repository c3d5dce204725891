package com.dradatro.android.gold.events;

/**
 * gets posted sticky whenever a purchase happens and is removed when verification is done
 */
public class GoldPurchasedEvent {
}
